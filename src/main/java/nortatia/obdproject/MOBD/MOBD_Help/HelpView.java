/*
 * Builds a help card from XML attributes: a title, a description and top and bottom margins. The
 * constructor reads the attributes into the public fields, inflates the help layout as its only
 * child and fills the title and description views. When the view is attached, it sets its own
 * layout params, using those margins and a shared horizontal screen margin, and centres the body
 * vertically.
 */
package nortatia.obdproject.MOBD.MOBD_Help;

import style.GaugeStyleables;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji.widget.EmojiTextView;

import nortatia.obdproject.R;

import text.SpanUtils;

public class HelpView extends FrameLayout {
    public String title;
    public String description;
    public int topMargin;
    public int bottomMargin;

    public final Context context;

    public HelpView(@NonNull Context context) {
        this(context, null);
    }

    public HelpView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HelpView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        this.context = context;
        // Attributes are resolved against the theme using the caller's defStyleAttr and no default
        // style resource, so a value missing from XML can still come from the theme.
        @SuppressLint({"Recycle", "CustomViewStyleable"})
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, style.GaugeStyleables.HelpView, defStyleAttr, 0);

        // This must run before the text views are filled, because it sets title and description
        // and recycles the array, which cannot be read after that.
        initByAttributes(typedArray);

        LayoutInflater inflateService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout root's own layout_* attributes are not
        // applied, so addView gives it the FrameLayout default params.
        addView(inflateService.inflate(R.layout.help_view, null));

        EmojiTextView viewTitle = findViewById(R.id.help_title);
        viewTitle.setText(title);

        TextView viewDescription = findViewById(R.id.help_description);
        // The description is passed with the web icon drawable id, and the span helper returns the
        // text that is set.
        viewDescription.setText(SpanUtils.getLastImageSpan(description, R.drawable.ic_web));
    }

    public void initByAttributes(TypedArray attributeArray) {
        // Indices are positions in the styleable array: 2 is the title, 3 the description, 0 the
        // top margin and 1 the bottom margin, and either margin defaults to 0 pixels when absent.
        this.title = attributeArray.getString(2);
        this.description = attributeArray.getString(3);
        this.topMargin = attributeArray.getDimensionPixelSize(0, 0);
        this.bottomMargin = attributeArray.getDimensionPixelSize(1, 0);
        attributeArray.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        setFitsSystemWindows(false);
        // Fresh params replace any set by the parent on each attach: the width fills the parent,
        // the height wraps the content, the left and right margins come from the dimension
        // resource and the top and bottom from the XML attributes.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int minMargin = context.getResources().getDimensionPixelSize(R.dimen.common_screen_layout_margin);
        layoutParams.setMargins(minMargin, topMargin, minMargin, bottomMargin);
        setLayoutParams(layoutParams);
        LinearLayout layoutBody = findViewById(R.id.help_body);
        layoutBody.setGravity(Gravity.CENTER_VERTICAL);
    }
}
