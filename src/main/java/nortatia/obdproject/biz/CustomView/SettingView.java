/*
 * Builds a reusable settings row. The constructor inflates a fixed layout into this
 * ConstraintLayout, reads the row's XML attributes into public fields, and then applies them to
 * the bound child views. The LayoutTag chosen in XML decides three things: which trailing element
 * (arrow, text group, switch or radio button) is shown, how wide the trailing container is, and
 * whether the description line stays visible. Title and description can each come from a string or
 * a resource id. After construction, setters can replace the title, the description and the blue
 * text.
 */
package nortatia.obdproject.biz.CustomView;

import binding.SettingViewBinding;

import res.GaugeStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class SettingView extends ConstraintLayout {
    /**
     * Title string resource id; -1 when the attribute is absent, which makes setThisTitle skip it.
     */
    public int titleResId;
    /**
     * Width from the width attribute; -1 keeps the per-tag width chosen in setBackViewWidth.
     */
    public int layoutWidth;
    /**
     * Start margin for the front container; -1 leaves that container's margin untouched.
     */
    public int marginStart;
    public int descriptionResId = -1;
    /**
     * Read from XML with a default of true; only the WITH_RADIO tag consults it.
     */
    public boolean descriptionVisible;
    public LayoutTag layoutTag = LayoutTag.DEFAULT;
    public String title;
    public String description = null;

    /**
     * Returns what the blue-text view shows, not the blueColorText field, so a null set earlier
     * reads back as an empty string.
     */
    public String getBlueColorText() {
        return binding.tvSettingCustomBlueText.getText().toString();
    }

    public String blueColorText = null;
    /**
     * Reads the displayed title, which may have come from titleResId, rather than the title field.
     */
    public String getTitle(){
        return binding.tvSettingCustomTitle.getText().toString();
    }
    /**
     * Constants are picked by position from the XML integer attribute, so their order must match
     * the attribute's values; reordering or inserting one changes the layout of every existing XML
     * use.
     */
    public enum LayoutTag{
        DEFAULT,
        WITH_ARROW,
        WITH_TEXT_AND_ARROW,
        WITH_TEXT_AND_ARROW_WIDE,
        WITH_SWITCH,
        WITH_RADIO,
        TITLE_WITH_TEXT,
        TITLE_WITH_TEXT_AND_HELP,
        TITLE_ONLY,
        WITH_TEXT,
        TITLE_WITH_ARROW,
        WITH_TEXT_ONLY,
        TITLE_WITH_ARROW_AND_HUD,
        SWITCH_ONLY
    }
    /**
     * Every constructor chains into the four-argument one, so inflation and attribute handling run
     * once whichever constructor is used.
     */
    public SettingView(@NonNull Context context) {
        this(context, null);
    }

    public SettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    // Indices refer to the attributes of the SettingView styleable
    public void initByAttributes(TypedArray typedArray) {
        // A missing attribute gives 0, i.e. DEFAULT; a value of 14 or more throws
        // ArrayIndexOutOfBoundsException.
        layoutTag = LayoutTag.values()[typedArray.getInt(4, 0)];
        title = typedArray.getString(5);
        titleResId = typedArray.getResourceId(6, -1);
        description = typedArray.getString(0);
        marginStart = typedArray.getLayoutDimension(2, -1);
        layoutWidth = typedArray.getLayoutDimension(3, -1);
        descriptionResId = typedArray.getResourceId(1, -1);
        descriptionVisible = typedArray.getBoolean(7, true);
        // The array is recycled here, so it must not be read afterwards and each call needs a
        // freshly obtained TypedArray.
        typedArray.recycle();

    }

    public void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131559052, this);
        // Binds to child 0, which relies on the inflated root being the first child of this view.
        binding = SettingViewBinding.bind(this.getChildAt(0));
    }

    public SettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // initView must come first because every later step dereferences binding, and
        // initByAttributes must precede the apply steps because they read the fields it fills.
        initView(context);
        initByAttributes(context.getTheme().obtainStyledAttributes(attrs, GaugeStyleables.SettingView, defStyleAttr, 0));
        setLayout();
        setBackViewWidth();
        setThisTitle();
        setDescription();
    }
    public void setBlueColorText(String text){
        blueColorText = text;
        // A null value shows as an empty string while the field keeps null.
        binding.tvSettingCustomBlueText.setText((blueColorText == null)?"":blueColorText);

    }
    public void setCustomDescription(String description){
        this.description = description;
        binding.tvSettingCustomDescription.setText(this.description);
    }
    public void setLayout(){
        // Only this apply step guards against a missing binding; the others assume initView has
        // run.
        if(binding != null) {
            binding.clSettingCustomBack.setVisibility(
                    (layoutTag == LayoutTag.DEFAULT||layoutTag == LayoutTag.TITLE_ONLY) ? GONE : VISIBLE
            );
            switch (layoutTag) {
                case TITLE_ONLY:
                    // TITLE_ONLY hides the description and then runs on into the DEFAULT case, so
                    // both return without enabling any trailing element.
                    binding.tvSettingCustomDescription.setVisibility(GONE);
                case DEFAULT:
                    return;
                case WITH_TEXT:
                case WITH_TEXT_ONLY:
                case TITLE_WITH_TEXT:
                case TITLE_WITH_TEXT_AND_HELP:
                case WITH_TEXT_AND_ARROW:
                case WITH_TEXT_AND_ARROW_WIDE:
                    binding.llSettingCustomTagThree.setVisibility(VISIBLE);
                    // Among the text tags, only WITH_TEXT_AND_ARROW and WITH_TEXT_AND_ARROW_WIDE
                    // keep the blue arrow.
                    if (layoutTag == LayoutTag.TITLE_WITH_TEXT || layoutTag == LayoutTag.TITLE_WITH_TEXT_AND_HELP || layoutTag == LayoutTag.WITH_TEXT|| layoutTag == LayoutTag.WITH_TEXT_ONLY) {
                        binding.ivSettingCustomBlueArrow.setVisibility(GONE);
                    }
                    if (layoutTag == LayoutTag.TITLE_WITH_TEXT || layoutTag == LayoutTag.TITLE_WITH_TEXT_AND_HELP || layoutTag == LayoutTag.WITH_TEXT_ONLY) {
                        binding.tvSettingCustomDescription.setVisibility(GONE);
                    }
                    break;
                case WITH_ARROW:
                    // WITH_ARROW continues into the arrow cases below and keeps its description,
                    // because the check there matches only the two TITLE_ tags.
                    binding.ivSettingCustomTagTwo.setVisibility(VISIBLE);
                case TITLE_WITH_ARROW_AND_HUD:
                case TITLE_WITH_ARROW:
                    binding.ivSettingCustomTagTwo.setVisibility(VISIBLE);
                    if (layoutTag == LayoutTag.TITLE_WITH_ARROW || layoutTag == LayoutTag.TITLE_WITH_ARROW_AND_HUD) {
                        binding.tvSettingCustomDescription.setVisibility(GONE);
                        if(layoutTag == LayoutTag.TITLE_WITH_ARROW_AND_HUD){
                            binding.ivSettingCustomTagTwo.setImageResource(2131231597);
                        }
                    }
                    break;
                case WITH_SWITCH:
                case SWITCH_ONLY:
                    binding.swSettingCustomTagFour.setVisibility(VISIBLE);
                    if(layoutTag == LayoutTag.SWITCH_ONLY){
                        binding.tvSettingCustomDescription.setVisibility(GONE);
                    }
                    break;
                case WITH_RADIO:
                    // For WITH_RADIO the description follows the descriptionVisible attribute
                    // instead of being fixed by the tag.
                    if(!descriptionVisible){
                        binding.tvSettingCustomDescription.setVisibility(GONE);
                    }
                    binding.rbSettingCustomTagFive.setVisibility(VISIBLE);
                    break;

            }
        }
    }

    public void setBackViewWidth(){
        ViewGroup.MarginLayoutParams backParams
                = ((ConstraintLayout.LayoutParams) binding.clSettingCustomBack.getLayoutParams());
        // Example: WITH_RADIO takes the second dimension resource, while TITLE_WITH_TEXT falls to
        // WRAP_CONTENT.
        backParams.width = switch (layoutTag) {
            case WITH_ARROW, WITH_SWITCH, SWITCH_ONLY -> getResources().getDimensionPixelSize(2131165654);
            case WITH_RADIO -> getResources().getDimensionPixelSize(2131165515);
            default -> ConstraintLayout.LayoutParams.WRAP_CONTENT;
        };

        if(marginStart != -1){
            ViewGroup.MarginLayoutParams frontParams
                    = ((ConstraintLayout.LayoutParams) binding.clSettingFront.getLayoutParams());
            frontParams.setMarginStart(marginStart);
            binding.clSettingFront.setLayoutParams(frontParams);
        }
        // An explicit width attribute overrides the per-tag width computed above.
        if(layoutWidth != -1){
            backParams.width = layoutWidth;


        }
        binding.clSettingCustomBack.setLayoutParams(backParams);

    }

    public void setDescription(){
        if(description != null){
            binding.tvSettingCustomDescription.setText(description);
        }
        // The resource id is applied after the string, so when XML gives both, the resource text
        // is what shows.
        if(descriptionResId != -1){
            binding.tvSettingCustomDescription.setText(descriptionResId);
        }
    }

    public void setThisTitle(){
        if(title != null){
            binding.tvSettingCustomTitle.setText(title);
        }
        // As with the description, titleResId wins over title when both are set.
        if(titleResId != -1){
            binding.tvSettingCustomTitle.setText(titleResId);
        }
    }

    /**
     * Updates the field and the view; titleResId is left unchanged.
     */
    public void setTitleText(String text){
        title = text;
        binding.tvSettingCustomTitle.setText(title);
    }



    /**
     * Set by initView; null until then.
     */
    public SettingViewBinding binding;
    public LayoutInflater inflater;
}
