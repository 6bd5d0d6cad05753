// Stand-in for the rating-dialog library that Home's drawer item "Rate the app" shows (k1.RateDialog and
// its Builder; only the members Home calls). The dialog shows the icon and title over a rating bar with the
// positive and negative buttons; a rating at or above the threshold opens the store link, a lower one turns
// the dialog into the feedback form (title, hint, submit and cancel). The colours and texts given to the
// builder are applied; the dismiss listener is called when the dialog closes.
package k1;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class RateDialog extends Dialog {

    private final Builder builder;
    private final LinearLayout content;

    public RateDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        content.setPadding(pad, pad, pad, pad);
        setContentView(content);
        setOnDismissListener(builder.dismissListener);
        showRating();
    }

    /** The rating view: a bar with the icon and title, the rating bar, then the negative and positive buttons. */
    private void showRating() {
        content.removeAllViews();
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.dialogBarColor != 0) {
            bar.setBackgroundColor(color(builder.dialogBarColor));
        }
        if (builder.icon != null) {
            ImageView icon = new ImageView(getContext());
            icon.setId(android.R.id.icon);
            icon.setImageDrawable(builder.icon);
            bar.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        }
        TextView title = text(builder.title, builder.titleColor);
        title.setId(android.R.id.title);
        title.setPadding(dp(12), 0, 0, 0);
        bar.addView(title);
        content.addView(bar);

        RatingBar ratingBar = new RatingBar(getContext());
        ratingBar.setId(android.R.id.progress);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        if (builder.barTextColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(color(builder.barTextColor)));
        }
        ratingBar.setOnRatingBarChangeListener((view, rating, fromUser) -> {
            if (fromUser) {
                onRated(rating);
            }
        });
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.CENTER_HORIZONTAL;
        barParams.topMargin = dp(16);
        content.addView(ratingBar, barParams);

        LinearLayout buttons = buttonRow();
        buttons.addView(button(android.R.id.button2, builder.negative, v -> press(builder.negative, DialogInterface.BUTTON_NEGATIVE)));
        buttons.addView(button(android.R.id.button1, builder.positive, v -> press(builder.positive, DialogInterface.BUTTON_POSITIVE)));
        content.addView(buttons);
    }

    /** At or above the threshold the store link opens; below it the feedback form is shown. */
    private void onRated(float rating) {
        if (rating >= builder.ratingThreshold) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.storeLink)));
            dismiss();
        } else {
            showFeedback();
        }
    }

    /** The feedback form: its title, a text field with the hint, then cancel and submit. */
    private void showFeedback() {
        content.removeAllViews();
        TextView title = text(builder.feedbackTitle, builder.feedbackTitleColor);
        title.setId(android.R.id.title);
        content.addView(title);

        EditText field = new EditText(getContext());
        field.setId(android.R.id.edit);
        if (builder.hint != 0) {
            field.setHint(builder.hint);
        }
        if (builder.hintColor != 0) {
            field.setHintTextColor(color(builder.hintColor));
        }
        content.addView(field);

        LinearLayout buttons = buttonRow();
        buttons.addView(button(android.R.id.button3, builder.cancel, v -> dismiss()));
        // No feedback receiver is given to the builder, so submitting closes the form.
        buttons.addView(button(android.R.id.button1, builder.submit, v -> dismiss()));
        content.addView(buttons);
    }

    private void press(ButtonStyle style, int which) {
        if (style.listener != null) {
            style.listener.onClick(this, which);
        }
        dismiss();
    }

    private LinearLayout buttonRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.END);
        row.setPadding(0, dp(16), 0, 0);
        return row;
    }

    private Button button(int id, ButtonStyle style, View.OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setId(id);
        if (style.text != 0) {
            button.setText(style.text);
        }
        if (style.textColor != 0) {
            button.setTextColor(color(style.textColor));
        }
        if (style.backgroundColor != 0) {
            button.setBackgroundColor(color(style.backgroundColor));
        }
        button.setOnClickListener(onClick);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(8);
        button.setLayoutParams(params);
        return button;
    }

    private TextView text(int textRes, int colorRes) {
        TextView view = new TextView(getContext());
        if (textRes != 0) {
            view.setText(textRes);
        }
        if (colorRes != 0) {
            view.setTextColor(color(colorRes));
        }
        view.setTextSize(18);
        return view;
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    /** A button's text, colours and optional click listener (resource ids; 0 = none). */
    static final class ButtonStyle {
        int text;
        int textColor;
        int backgroundColor;
        DialogInterface.OnClickListener listener;

        void set(int text, int textColor, int backgroundColor, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.listener = listener;
        }
    }

    public static class Builder {
        final Context context;
        Drawable icon;
        int ratingThreshold;
        int title;
        int titleColor;
        final ButtonStyle positive = new ButtonStyle();
        final ButtonStyle negative = new ButtonStyle();
        final ButtonStyle cancel = new ButtonStyle();
        final ButtonStyle submit = new ButtonStyle();
        int feedbackTitle;
        int feedbackTitleColor;
        int hint;
        int hintColor;
        int barTextColor;
        int dialogBarColor;
        String storeLink;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setRatingThreshold(int ratingThreshold) {
            this.ratingThreshold = ratingThreshold;
            return this;
        }

        public Builder setTitle(int text, int textColor) {
            this.title = text;
            this.titleColor = textColor;
            return this;
        }

        public Builder setPositiveButton(int text, int textColor, int backgroundColor, DialogInterface.OnClickListener listener) {
            positive.set(text, textColor, backgroundColor, listener);
            return this;
        }

        public Builder setNegativeButton(int text, int textColor, int backgroundColor, DialogInterface.OnClickListener listener) {
            negative.set(text, textColor, backgroundColor, listener);
            return this;
        }

        public Builder setCancelButton(int text, int textColor, int backgroundColor) {
            cancel.set(text, textColor, backgroundColor, null);
            return this;
        }

        public Builder setFeedbackTitle(int text, int textColor) {
            this.feedbackTitle = text;
            this.feedbackTitleColor = textColor;
            return this;
        }

        public Builder setHint(int text, int textColor) {
            this.hint = text;
            this.hintColor = textColor;
            return this;
        }

        public Builder setSubmitButton(int text, int textColor, int backgroundColor) {
            submit.set(text, textColor, backgroundColor, null);
            return this;
        }

        /** The colour of the rating bar's stars. */
        public Builder setBarTextColor(int color) {
            this.barTextColor = color;
            return this;
        }

        /** The background colour of the bar holding the icon and title. */
        public Builder setDialogBarColor(int color) {
            this.dialogBarColor = color;
            return this;
        }

        public Builder setStoreLink(String storeLink) {
            this.storeLink = storeLink;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }
    }
}
