package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A plain progress dialog with a title and a text.
 */
@SuppressWarnings("deprecation")
public class WaitDialog extends ProgressDialog {

    private WaitDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final WaitDialog dialog;

        public Builder(Context context) {
            dialog = new WaitDialog(context);
        }

        public Builder title(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder content(CharSequence content) {
            dialog.setMessage(content);
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            dialog.setIndeterminate(indeterminate);
            dialog.setMax(max);
            return this;
        }

        public WaitDialog build() {
            return dialog;
        }
    }
}
