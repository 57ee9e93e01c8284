/*
 * Supplies round color swatches from a list of color ints, reusing recycled rows. The swatch at
 * selectedPosition gets a primary-colored border and all others get a white one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list, which is kept rather than copied.
     */
    ArrayList<Integer> colors=new ArrayList<>();
    /**
     * Holds the swatch of the row bound last, since every getView call overwrites it.
     */
    CircleImageView circleView;
    /**
     * Starts at 0, so the first swatch is highlighted until this field is changed.
     */
    int selectedPosition;

    public ColorAdapter(Context context, ArrayList<Integer> colorsList) {
        this.context=context;
        this.colors=colorsList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int pos) {
        return colors.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        if(convertView==null)
        {
            convertView = inflater.inflate(R.layout.color_adapter, null);
        }
        // The lookup runs on every call, recycled row or not, because no holder is stored in the
        // view's tag.
        circleView = convertView.findViewById(R.id.img_theme);
        int color=colors.get(pos);
        circleView.setBackgroundColor(color);
        if(selectedPosition==pos)
        {
            circleView.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
        }
        else
        {
            circleView.setBorderColor(Color.WHITE);
        }
        return convertView;
    }


}
