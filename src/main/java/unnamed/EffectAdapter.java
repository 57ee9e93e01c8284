/*
 * Feeds a row of circular filter previews. Every row starts from the same base icon, ImageFilters
 * applies the effect for that row's position, and the row at selectedPosition gets a primary
 * border. Only the size of the effects list is read, as the row count; which preview a row shows
 * depends on its position alone. setSelectedPosition only stores the index, so redrawing the
 * highlight needs a separate adapter refresh.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * screenWidth is re-read from the display metrics on every getView call; selectedPosition
     * starts at 0.
     */
    int screenWidth,selectedPosition;
    ArrayList<Integer> effects = new ArrayList<>();
    /**
     * Set by the constructor. getView inflates through LayoutInflater.from instead.
     */
    private LayoutInflater inflater = null;
    public EffectAdapter(Activity a, ArrayList<Integer> effectsList) {
        activity = a;
        effects = effectsList;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Stores the new index and returns it without triggering a redraw.
     */
    public int setSelectedPosition(int pos)
    {
        this.selectedPosition = pos;
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return effects.size();
    }

    /**
     * Returns the position itself, not the entry of the effects list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.screenWidth=activity.getResources().getDisplayMetrics().widthPixels;
        EffectViewHolder effectsViewHolder;
        // A new row gets its holder stored as the view tag, and a recycled row reads it back,
        // which skips findViewById.
        if(convertView==null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.effect_adapter, parent, false);
            effectsViewHolder=new EffectViewHolder();
            effectsViewHolder.thumb=convertView.findViewById(R.id.effect_thumb);
            convertView.setTag(effectsViewHolder);
        }else{
            effectsViewHolder = (EffectViewHolder) convertView.getTag();
        }
        // Each row is reset to the base icon before its effect call. Positions above 18 keep this
        // icon with no effect applied.
        effectsViewHolder.thumb.setImageResource(R.drawable.filter_icon);
        // Matching against the stored index gives the primary border to exactly one row, or to
        // none if the index is outside the list.
        if(this.selectedPosition==position) {
            effectsViewHolder.thumb.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
        }
        else
        {
            effectsViewHolder.thumb.setBorderColor(Color.WHITE);
        }
        // Each position previews its own effect on the thumbnail
        if(position==0)
            ImageFilters.applyEffect0(effectsViewHolder.thumb);
        else if(position==1)
            ImageFilters.applyEffect1(effectsViewHolder.thumb);
        else if(position==2)
            ImageFilters.applyEffect2(effectsViewHolder.thumb);
        else if(position==3)
            ImageFilters.applyEffect3(effectsViewHolder.thumb);
        else if(position==4)
            ImageFilters.applyEffect4(effectsViewHolder.thumb);
        else if(position==5)
            ImageFilters.applyEffect5(effectsViewHolder.thumb);
        else if(position==6)
            ImageFilters.applyEffect6(effectsViewHolder.thumb);
        else if(position==7)
            ImageFilters.applyEffect7(effectsViewHolder.thumb);
        else if(position==8)
            ImageFilters.applyEffect8(effectsViewHolder.thumb);
        else if(position==9)
            ImageFilters.applyEffect9(effectsViewHolder.thumb);
        else if(position==10)
            ImageFilters.applyEffect10(effectsViewHolder.thumb);
        else if(position==11)
            ImageFilters.applyEffect11(effectsViewHolder.thumb);
        else if(position==12)
            ImageFilters.applyEffect12(effectsViewHolder.thumb);
        else if(position==13)
            ImageFilters.applyEffect13(effectsViewHolder.thumb);
        else if(position==14)
            ImageFilters.applyEffect14(effectsViewHolder.thumb);
        else if(position==15)
            ImageFilters.applyEffect15(effectsViewHolder.thumb);
        else if(position==16)
            ImageFilters.applyEffect16(effectsViewHolder.thumb);
        else if(position==17)
            ImageFilters.applyEffect17(effectsViewHolder.thumb);
        else if(position==18)
            ImageFilters.applyEffect18(effectsViewHolder.thumb);
        // Requests a garbage collection after every row bind.
        System.gc();
        return convertView;
    }

    /**
     * Caches the thumbnail view so recycled rows skip the lookup.
     */
    static class EffectViewHolder{
        CircleImageView thumb;
    }
}
