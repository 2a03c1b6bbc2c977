/*
 * Provides a chart settings panel that shows the chosen upper and lower indicators, opens a
 * dropdown picker to change them, and lets the user type indicator parameters on a numeric keypad.
 * The constructor inflates the layout, attaches click listeners to the back, picker and parameter
 * buttons, and creates the picker, dropdown and keypad once. A parameter tap records the side and
 * the tagged slot being edited, then makes this view the keypad listener. onSubmit merges the
 * typed number into that side's five values, reports them to the owning ChartFragment, and stores
 * them with setParamValues, which also refreshes the upper labels for the type named SMA.
 */
package app.chart3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.Exchange2;
import app.model4.IndicatorType;
import app.model4.ThemeColor;
import app.task2.ClickAdapter;
import app.ui.NumPadListener;
import app.ui.PadMode;
import app.ui.ValueDisplayLayout;
import app.ui3.DropDownDialog;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ChartSettingView extends ValueDisplayLayout implements PickerDialog, NumPadListener {
  public final ChartSettingViews views;
  public IndicatorType lowerType;
  public PickerOwner listener;
  public IndicatorPicker panel;
  public IndicatorType upperType;
  public DropDownDialog dialog;
  public TCUCNumPadView numPad;
  /**
   * Lists the types whose values setParamValues writes to the upper fields; any type not listed
   * goes to the lower fields. It starts empty.
   */
  public ArrayList paramTypes;
  public ArrayList selectedTypes;
  /**
   * Tag of the parameter button last tapped. onSubmit reads it and resets it to 0 after each
   * submit, so no slot matches until the next tap.
   */
  public int selectedParam;
  /**
   * Five upper-indicator parameter slots. They start as NaN, the constructor then overwrites them
   * with 10 to 50, and later a NaN marks a slot the current type does not use.
   */
  public double upperValue1;
  public double upperValue2;
  public double upperValue3;
  public double upperValue4;
  public double upperValue5;
  /**
   * Lower-indicator slots that mirror the upper ones; after construction they default to 0.
   */
  public double lowerValue1;
  public double lowerValue2;
  public double lowerValue3;
  public double lowerValue4;
  public double lowerValue5;
  /**
   * 1 while the keypad edits an upper parameter and 2 for a lower one; for any other value
   * onSubmit changes no slot.
   */
  public int inputMode;

  public ChartSettingView(Context context) {
    super(context);
    this.views = new ChartSettingViews();
    this.paramTypes = new ArrayList<>();
    this.selectedTypes = new ArrayList<>();
    this.upperValue1 = Double.NaN;
    this.upperValue2 = Double.NaN;
    this.upperValue3 = Double.NaN;
    this.upperValue4 = Double.NaN;
    this.upperValue5 = Double.NaN;
    this.lowerValue1 = Double.NaN;
    this.lowerValue2 = Double.NaN;
    this.lowerValue3 = Double.NaN;
    this.lowerValue4 = Double.NaN;
    this.lowerValue5 = Double.NaN;
    this.inputMode = 0;
    // Inflating with attachToRoot true adds the layout as this view's children, so each lookup
    // below searches them. findViewById returns null for ids the layout lacks, which is why every
    // listener assignment below is guarded.
    View view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(LayoutRes.tc_chart_setting_view, this, true);
    this.views.titleTopImage = view.findViewById(ViewIds.imgTitleTop);
    this.views.backButton = view.findViewById(ViewIds.btn_Back);
    this.views.titleLabel = (TextView)view.findViewById(ViewIds.lbl_Title);
    view.findViewById(ViewIds.imgSep);
    this.views.titleBar = view.findViewById(ViewIds.viewTitle);
    this.views.separatorH1 = view.findViewById(ViewIds.viewSepH1);
    this.views.separatorH2 = view.findViewById(ViewIds.viewSepH2);
    this.views.separatorV1 = view.findViewById(ViewIds.viewSepV1);
    this.views.separatorV2 = view.findViewById(ViewIds.viewSepV2);
    view.findViewById(ViewIds.viewDropDown);
    this.views.upperTaLabel = (TextView)view.findViewById(ViewIds.lbl_SelUpperTA);
    this.views.lowerTaLabel = (TextView)view.findViewById(ViewIds.lbl_SelLowerTA);
    this.views.taButton = view.findViewById(ViewIds.btn_SelTA);
    this.views.upperTaParamRow = view.findViewById(ViewIds.view_ParamUpperTA);
    this.views.lowerTaParamRow = view.findViewById(ViewIds.view_ParamLowerTA);
    this.views.upperParam1Row = view.findViewById(ViewIds.viewUpperParam1);
    view.findViewById(ViewIds.btn_UpperParamColor1);
    this.views.upperParam1Button = view.findViewById(ViewIds.btn_UpperParam1);
    this.views.upperParam1Label = view.findViewById(ViewIds.lbl_UpperParam1);
    this.views.upperParam2Row = view.findViewById(ViewIds.viewUpperParam2);
    view.findViewById(ViewIds.btn_UpperParamColor2);
    this.views.upperParam2Button = view.findViewById(ViewIds.btn_UpperParam2);
    this.views.upperParam2Label = view.findViewById(ViewIds.lbl_UpperParam2);
    this.views.upperParam3Row = view.findViewById(ViewIds.viewUpperParam3);
    view.findViewById(ViewIds.btn_UpperParamColor3);
    this.views.upperParam3Button = view.findViewById(ViewIds.btn_UpperParam3);
    this.views.upperParam3Label = view.findViewById(ViewIds.lbl_UpperParam3);
    this.views.upperParam4Row = view.findViewById(ViewIds.viewUpperParam4);
    view.findViewById(ViewIds.btn_UpperParamColor4);
    this.views.upperParam4Button = view.findViewById(ViewIds.btn_UpperParam4);
    this.views.upperParam4Label = view.findViewById(ViewIds.lbl_UpperParam4);
    this.views.upperParam5Row = view.findViewById(ViewIds.viewUpperParam5);
    view.findViewById(ViewIds.btn_UpperParamColor5);
    this.views.upperParam5Button = view.findViewById(ViewIds.btn_UpperParam5);
    this.views.upperParam5Label = view.findViewById(ViewIds.lbl_UpperParam5);
    this.views.upperParam6Row = view.findViewById(ViewIds.viewUpperParam6);
    view.findViewById(ViewIds.btn_UpperParamColor6);
    this.views.upperParam6Button = view.findViewById(ViewIds.btn_UpperParam6);
    view.findViewById(ViewIds.lbl_UpperParam6);
    view.findViewById(ViewIds.viewLowerParam1);
    view.findViewById(ViewIds.btn_LowerParamColor1);
    this.views.lowerParam1Button = view.findViewById(ViewIds.btn_LowerParam1);
    view.findViewById(ViewIds.lbl_LowerParam1);
    view.findViewById(ViewIds.viewLowerParam2);
    view.findViewById(ViewIds.btn_LowerParamColor2);
    this.views.lowerParam2Button = view.findViewById(ViewIds.btn_LowerParam2);
    view.findViewById(ViewIds.lbl_LowerParam2);
    view.findViewById(ViewIds.viewLowerParam3);
    view.findViewById(ViewIds.btn_LowerParamColor3);
    this.views.lowerParam3Button = view.findViewById(ViewIds.btn_LowerParam3);
    view.findViewById(ViewIds.lbl_LowerParam3);
    view.findViewById(ViewIds.viewLowerParam4);
    view.findViewById(ViewIds.btn_LowerParamColor4);
    this.views.lowerParam4Button = view.findViewById(ViewIds.btn_LowerParam4);
    view.findViewById(ViewIds.lbl_LowerParam4);
    view.findViewById(ViewIds.viewLowerParam5);
    view.findViewById(ViewIds.btn_LowerParamColor5);
    this.views.lowerParam5Button = view.findViewById(ViewIds.btn_LowerParam5);
    view.findViewById(ViewIds.lbl_LowerParam5);
    view.findViewById(ViewIds.viewLowerParam6);
    view.findViewById(ViewIds.btn_LowerParamColor6);
    this.views.lowerParam6Button = view.findViewById(ViewIds.btn_LowerParam6);
    view.findViewById(ViewIds.lbl_LowerParam6);
    // Mode 1 here closes the fragment's settings view, and mode 1 on the picker button below opens
    // the dropdown.
    if (this.views.backButton != null) {
      this.views.backButton.setOnClickListener(new CloseOrSelectClickListener(this, 1));
    }

    if (this.views.taButton != null) {
      this.views.taButton.setOnClickListener(new ApplyClickListener(this, 1));
    }

    // Upper buttons 1, 2, 3, 5 and 6 get listeners whose mode is not 0, so each ends in
    // selectUpperParam; button 4 uses a ClickAdapter instead.
    if (this.views.upperParam1Button != null) {
      this.views.upperParam1Button.setOnClickListener(new UpperParamClickListener(this, 1));
    }

    if (this.views.upperParam2Button != null) {
      this.views.upperParam2Button.setOnClickListener(new UpperParam2ClickListener(this, 1));
    }

    if (this.views.upperParam3Button != null) {
      this.views.upperParam3Button.setOnClickListener(new UpperParam3ClickListener(this, 1));
    }

    if (this.views.upperParam4Button != null) {
      this.views.upperParam4Button.setOnClickListener(new ClickAdapter(this, 6));
    }

    if (this.views.upperParam5Button != null) {
      this.views.upperParam5Button.setOnClickListener(new CloseOrSelectClickListener(this, 2));
    }

    if (this.views.upperParam6Button != null) {
      this.views.upperParam6Button.setOnClickListener(new CloseOrSelectClickListener(this, 2));
    }

    // All six lower buttons end in selectLowerParam: the three listener kinds use mode 0, and
    // ApplyClickListener with mode 2 falls to its default branch.
    if (this.views.lowerParam1Button != null) {
      this.views.lowerParam1Button.setOnClickListener(new ApplyClickListener(this, 2));
    }

    if (this.views.lowerParam2Button != null) {
      this.views.lowerParam2Button.setOnClickListener(new CloseOrSelectClickListener(this, 0));
    }

    if (this.views.lowerParam3Button != null) {
      this.views.lowerParam3Button.setOnClickListener(new ApplyClickListener(this, 0));
    }

    if (this.views.lowerParam4Button != null) {
      this.views.lowerParam4Button.setOnClickListener(new UpperParamClickListener(this, 0));
    }

    if (this.views.lowerParam5Button != null) {
      this.views.lowerParam5Button.setOnClickListener(new UpperParam2ClickListener(this, 0));
    }

    if (this.views.lowerParam6Button != null) {
      this.views.lowerParam6Button.setOnClickListener(new UpperParam3ClickListener(this, 0));
    }

    // Final defaults replace the NaN values set above: upper slots 10, 20, 30, 40 and 50, lower
    // slots 0, and upper entry as the starting mode.
    this.upperValue1 = 10.0D;
    this.upperValue2 = 20.0D;
    this.upperValue3 = 30.0D;
    this.upperValue4 = 40.0D;
    this.upperValue5 = 50.0D;
    this.lowerValue1 = 0.0D;
    this.lowerValue2 = 0.0D;
    this.lowerValue3 = 0.0D;
    this.lowerValue4 = 0.0D;
    this.lowerValue5 = 0.0D;
    this.inputMode = 1;
    // The picker is created only when absent and gets this view as its dialog. It must exist
    // before the dropdown below takes it as content.
    if (this.panel == null) {
      this.panel = new IndicatorPicker(this.context);
      this.panel.dialog = this;
    }

    // The dropdown wraps the picker and is anchored to the picker button, which ApplyClickListener
    // uses to show it.
    if (this.dialog == null) {
      this.dialog = new DropDownDialog(this.context);
      this.dialog.setSize(0, 310);
      this.dialog.anchorView = this.views.taButton;
      this.dialog.direction = 2;
      this.dialog.setContentView(this.panel);
    }

    // The keypad offers only the numeric pad mode and starts invisible; the two select methods
    // below show it when a parameter is tapped.
    if (this.numPad == null) {
      this.numPad = app.ui.NumPadProvider.obtain(this.context);
      this.numPad.setAvailableModes(new ArrayList<>(Arrays.asList(PadMode.NumPad)));
      this.numPad.setVisibility(View.INVISIBLE);
    }

  }

  /**
   * Starts keypad entry for an upper parameter. It sets mode 1, takes the slot from the button's
   * tag, makes this view the keypad listener so onSubmit receives the typed text, clears any old
   * input and shows the keypad.
   */
  public static void selectUpperParam(ChartSettingView settingView, View view) {
    if (view != null || view instanceof Button) {
      Button button = (Button) view;
      settingView.inputMode = 1;
      // The tag must be an integer string such as 11 to 15; a non-numeric tag makes
      // Integer.parseInt throw NumberFormatException.
      settingView.selectedParam = Integer.parseInt(button.getTag().toString());
      TCUCNumPadView numPadView = settingView.numPad;
      if (numPadView != null) {
        numPadView.listener = settingView;
        numPadView.setInputText("");
        settingView.numPad.showKeypad();
      }
    }
  }

  /**
   * Follows the same steps as selectUpperParam but sets mode 2, so onSubmit edits the lower slots,
   * matched by tags 21 to 25.
   */
  public static void selectLowerParam(ChartSettingView settingView, View view) {
    if (view != null || view instanceof Button) {
      Button button = (Button) view;
      settingView.inputMode = 2;
      settingView.selectedParam = Integer.parseInt(button.getTag().toString());
      TCUCNumPadView numPadView = settingView.numPad;
      if (numPadView != null) {
        numPadView.listener = settingView;
        numPadView.setInputText("");
        settingView.numPad.showKeypad();
      }
    }
  }

  /**
   * Records both indicator types and posts their display names to the two labels. Each side's
   * parameter row is shown only for types with parameters: ordinal 1 or 2 (SMA, BB) on the upper
   * side, and 4 or 5 (RSI, MACD) on the lower side.
   */
  public void setParamTypes(IndicatorType upperType, IndicatorType lowerType) {
    this.upperType = upperType;
    this.lowerType = lowerType;
    String upperText = getParamText(upperType);
    String lowerText = getParamText(this.lowerType);
    // The label writes go through AppUtils.runOnUiThread with the current activity. The row
    // visibility below is set directly on the calling thread.
    Runnable labelUpdate = () -> {
      if (this.views.upperTaLabel != null) {
        this.views.upperTaLabel.setText(upperText);
      }
      if (this.views.lowerTaLabel != null) {
        this.views.lowerTaLabel.setText(lowerText);
      }
    };
    Locale locale = Locale.US;
    AppUtils.runOnUiThread(labelUpdate, AppBaseDelegate.currentActivity);
    // Both types must be non-null, because their ordinals are read here and in getParamText.
    int upperOrdinal = this.upperType.ordinal();
    boolean showUpperParams = upperOrdinal == 1 || upperOrdinal == 2;
    int lowerOrdinal = this.lowerType.ordinal();
    boolean showLowerParams = lowerOrdinal == 4 || lowerOrdinal == 5;
    // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a hidden row still keeps its space in the
    // layout.
    this.views.upperTaParamRow.setVisibility(showUpperParams ? 0 : 4);
    this.views.lowerTaParamRow.setVisibility(showLowerParams ? 0 : 4);
  }

  /**
   * Sets the title from a string resource and passes the language to the picker; the title itself
   * does not depend on the language argument.
   */
  public void bindStrings(Language language) {
    TextView titleLabel = this.views.titleLabel;
    if (titleLabel != null) {
      titleLabel.setText(StringResIds.LBL_CHART_SETTING);
    }

    IndicatorPicker picker = this.panel;
    if (picker != null) {
      picker.refreshLanguage(language);
    }

  }

  /**
   * Stores up to five parameter values on the upper or lower side and, for an upper SMA, shows
   * them in the upper labels. A count below 1 returns at once, so a type with no parameters leaves
   * the stored values as they were.
   */
  public void setParamValues(IndicatorType type, int count, double... values) {
    if (count < 1) {
      return;
    }

    // The side comes from membership in paramTypes, not from inputMode, so a type missing from
    // that list lands in the lower slots.
    boolean isUpper = this.paramTypes.contains(type);
    for (int index = 0; index < values.length; index++) {
      // Positions at or past count are cleared to NaN. For example, count 3 with values 10, 20,
      // 30, 40, 50 stores 10, 20, 30, NaN, NaN. The default branch ignores values past the fifth.
      double value = index < count ? values[index] : Double.NaN;
      switch (index) {
      case 0:
        if (isUpper) {
          this.upperValue1 = value;
        } else {
          this.lowerValue1 = value;
        }
        break;
      case 1:
        if (isUpper) {
          this.upperValue2 = value;
        } else {
          this.lowerValue2 = value;
        }
        break;
      case 2:
        if (isUpper) {
          this.upperValue3 = value;
        } else {
          this.lowerValue3 = value;
        }
        break;
      case 3:
        if (isUpper) {
          this.upperValue4 = value;
        } else {
          this.lowerValue4 = value;
        }
        break;
      case 4:
        if (isUpper) {
          this.upperValue5 = value;
        } else {
          this.lowerValue5 = value;
        }
        break;
      default:
        break;
      }
    }

    // Labels are refreshed only for the upper side and only when the upper type has ordinal 1. For
    // other types the fields change without any label update.
    if (isUpper && this.upperType.ordinal() == 1) {
      // A positive value is shown truncated to an integer, so 14.9 becomes "14"; NaN, zero and
      // negative values give an empty label.
      String text1 = !Double.isNaN(this.upperValue1) && this.upperValue1 > 0.0D
          ? String.format("%d", Integer.valueOf((int) this.upperValue1)) : "";
      String text2 = !Double.isNaN(this.upperValue2) && this.upperValue2 > 0.0D
          ? String.format("%d", Integer.valueOf((int) this.upperValue2)) : "";
      String text3 = !Double.isNaN(this.upperValue3) && this.upperValue3 > 0.0D
          ? String.format("%d", Integer.valueOf((int) this.upperValue3)) : "";
      String text4 = !Double.isNaN(this.upperValue4) && this.upperValue4 > 0.0D
          ? String.format("%d", Integer.valueOf((int) this.upperValue4)) : "";
      String text5 = !Double.isNaN(this.upperValue5) && this.upperValue5 > 0.0D
          ? String.format("%d", Integer.valueOf((int) this.upperValue5)) : "";
      postText(this.views.upperParam1Label, text1);
      postText(this.views.upperParam2Label, text2);
      postText(this.views.upperParam3Label, text3);
      postText(this.views.upperParam4Label, text4);
      postText(this.views.upperParam5Label, text5);
      // Requests a layout pass on the UI thread after the label texts are posted.
      AppUtils.runOnUiThread(this::requestLayout, AppBaseDelegate.currentActivity);
    }
  }

  /**
   * Re-skins the title bar, separators, back button and indicator labels with theme resources
   * looked up through AppUtils. The theme argument itself is only passed on to the picker, and
   * each view is null-checked first.
   */
  public void applyTheme(ThemeColor theme) {
    RelativeLayout titleBar = this.views.titleBar;
    if (titleBar != null) {
      titleBar.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
    }

    ImageView titleTopImage = this.views.titleTopImage;
    if (titleTopImage != null) {
      titleTopImage.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
    }

    TextView titleLabel = this.views.titleLabel;
    if (titleLabel != null) {
      titleLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
    }

    View separator = this.views.separatorH1;
    if (separator != null) {
      separator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
    }

    separator = this.views.separatorH2;
    if (separator != null) {
      separator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
    }

    separator = this.views.separatorV1;
    if (separator != null) {
      separator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
    }

    separator = this.views.separatorV2;
    if (separator != null) {
      separator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
    }

    ImageButton backButton = this.views.backButton;
    if (backButton != null) {
      backButton.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
    }

    // The text color is looked up once and shared by both indicator labels.
    int textColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
    TextView taLabel = this.views.upperTaLabel;
    if (taLabel != null) {
      taLabel.setTextColor(textColor);
    }

    taLabel = this.views.lowerTaLabel;
    if (taLabel != null) {
      taLabel.setTextColor(textColor);
    }

    IndicatorPicker picker = this.panel;
    if (picker != null) {
      picker.applyTheme(theme);
    }

  }

  @Override
  public void onCancel(View view, String text) {}

  @Override
  public void onDelete(View view, String text) {}

  /**
   * Applies a submitted keypad number to the slot chosen by the last parameter tap. Empty text
   * returns early and leaves the keypad open. Otherwise the keypad closes, the side's five current
   * values are copied, and the tagged one is replaced. All five then go to the owning fragment,
   * and setParamValues stores them with the type's parameter count.
   */
  @Override
  public void onSubmit(View view, String text) {
    if (android.support.v4.media.SharedHelpers.isEmpty(text)) {
      return;
    }
    this.numPad.requestClose();
    // If inputMode is neither 1 nor 2, the type stays NONE, all five values stay NaN, and the
    // parameter count below is 0.
    IndicatorType type = IndicatorType.NONE;
    double value = DataUtils.parseDouble(text);
    double param1 = Double.NaN;
    double param2 = Double.NaN;
    double param3 = Double.NaN;
    double param4 = Double.NaN;
    double param5 = Double.NaN;
    // selectedParam holds the tapped button's tag: 11-15 for upper params, 21-25 for lower params
    if (this.inputMode == 1) {
      type = this.upperType;
      param1 = this.upperValue1;
      param2 = this.upperValue2;
      param3 = this.upperValue3;
      param4 = this.upperValue4;
      param5 = this.upperValue5;
      // A tag that matches no case, such as 0 after an earlier submit, leaves all five copied
      // values unchanged.
      switch (this.selectedParam) {
      case 11:
        param1 = value;
        break;
      case 12:
        param2 = value;
        break;
      case 13:
        param3 = value;
        break;
      case 14:
        param4 = value;
        break;
      case 15:
        param5 = value;
        break;
      default:
        break;
      }
    } else if (this.inputMode == 2) {
      type = this.lowerType;
      param1 = this.lowerValue1;
      param2 = this.lowerValue2;
      param3 = this.lowerValue3;
      param4 = this.lowerValue4;
      param5 = this.lowerValue5;
      switch (this.selectedParam) {
      case 21:
        param1 = value;
        break;
      case 22:
        param2 = value;
        break;
      case 23:
        param3 = value;
        break;
      case 24:
        param4 = value;
        break;
      case 25:
        param5 = value;
        break;
      default:
        break;
      }
    }

    // SMA takes five parameters, BB three
    int typeOrdinal = type.ordinal();
    int paramCount = typeOrdinal != 1 ? typeOrdinal != 2 ? 0 : 3 : 5;
    // The listener must be a ChartFragment, since it is cast to one. It always gets all five
    // values with count 5, even for BB, while setParamValues gets the trimmed count. For example,
    // BB on the upper side with tag 12 and typed 25 sends u1, 25, u3, u4, u5 to the fragment, then
    // stores u1, 25, u3 and NaN for slots four and five on the side chosen by paramTypes.
    PickerOwner pickerOwner = this.listener;
    if (pickerOwner != null) {
      double[] values = { param1, param2, param3, param4, param5 };
      ((ChartFragment) pickerOwner).saveIndicatorSettings(this, type, 5, values);
    }
    setParamValues(type, paramCount, param1, param2, param3, param4, param5);
    this.selectedParam = 0;
  }

  /**
   * Maps an indicator type's ordinal to its display name, from 0 "None" through 5 "MACD", and any
   * other ordinal to "--". The type must be non-null.
   */
  public final String getParamText(IndicatorType type) {
    int typeOrdinal = type.ordinal();
    String text;
    if (typeOrdinal == 0) {
      text = "None";
    } else if (typeOrdinal == 1) {
      text = "SMA";
    } else if (typeOrdinal == 2) {
      text = "BB";
    } else if (typeOrdinal == 3) {
      text = "Volume";
    } else if (typeOrdinal == 4) {
      text = "RSI";
    } else if (typeOrdinal == 5) {
      text = "MACD";
    } else {
      text = "--";
    }
    return android.support.v4.media.SharedHelpers.isEmpty(text) ? "" : text;
  }

  @Override
  public void onModeChanged(View view, String text, Exchange2 mode) {}

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * When the view is removed, the dropdown is dismissed, the keypad closed and this view hidden,
   * so neither popup stays open after the panel leaves the window. The constructor creates both
   * dialog and numPad, so they are non-null here unless the public fields are reassigned.
   */
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    this.dialog.dismiss();
    this.numPad.requestClose();
    setVisibility(View.INVISIBLE);
  }

  @Override
  public void onTextChanged(View view, String text) {}
}
