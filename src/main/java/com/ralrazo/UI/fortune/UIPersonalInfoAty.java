/*
 * Edits the personal profile stored for the signed-in user, or for id -1 when no one is signed in:
 * name, sex, birthday, birth hour, compound-surname mode, marital status and occupation. onCreate
 * binds the views and click handlers, then loads the record through PeopleInfoManager; when no
 * record exists, a new one is started with today's date. Row clicks open one of three bottom
 * popups (a shared option list, a date picker or a birth-hour wheel), and these write only into
 * activity fields. Nothing reaches the PeopleInfo until the finish button runs savePersonalInfo,
 * which validates the name, copies changed fields, persists the record and, on a change, clears
 * the cache and dispatches a fortune request.
 */
package com.ralrazo.UI.fortune;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.model.AccountInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.Control.SyncControl;
import com.ralrazo.Ctrl.CalendarDatePopup;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetHelper;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.net.request.dispatch.RequestDispatcher;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.commonUi.commonDialog.CommonDialog;
import com.nd.calendar.data.PeopleInfoManager;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

/**
 * Acts as its own click listener for every row and button, and as the SyncControl listener handed
 * to LoginHelper.syncOrLogin, so that a finished sync reloads the form.
 */
public class UIPersonalInfoAty extends UIBaseAty implements OnClickListener, SyncControl.SyncListener {

    // Header buttons
    private View backButton;
    private View finishButton;

    // Birthday
    private TextView birthdayText;

    // Birthday hour
    private TextView birthHourText;

    // Hyphenated
    private TextView hyphenatedText;
    /**
     * Compound-surname mode. When true, formatName puts the separator after the first two
     * characters instead of after the first one.
     */
    private boolean hyphenated = false;

    private TextView sexText;

    // personal info
    private PeopleInfo peopleInfo;
    /**
     * Obtained from the base-class uiController in loadInitialData, so it is null until onCreate
     * has run.
     */
    private PeopleInfoManager peopleInfoManager;

    private EditText nameEdit;
    private Button syncButton;
    private TextView deleteButton;
    private View deleteLayout;

    private CalendarDatePopup datePickerPopup;
    private PopupWindow birthHourPopup;
    private WheelView birthHourWheel;
    /**
     * Created lazily in initOptionPopup and reused for the sex, hyphenation, marital and
     * occupation pickers; pickerType tells the shared confirm handler which field to update.
     */
    OptionPickerPopup optionPopup;
    /**
     * Dimming layer shown while any popup is open and hidden by dismissListener.
     */
    View backgroundView;
    private boolean isMale = true;
    private int maritalIndex = 0;
    private int occupationIndex = 0;
    /**
     * The birthday picked in this session, or today's date for a new record; it stays null for an
     * existing record until the user picks a date, and save then keeps the stored date.
     */
    private DateInfo selectedDate = null;

    private String[] birthHourOptions = null;
    /**
     * Index into birthHourOptions; -1 means no hour has been matched or chosen, and
     * savePersonalInfo then refuses to save.
     */
    private int birthHourIndex = -1;
    /**
     * Index 0 is male, matching isMale and the selection mapping in the option handler.
     */
    String[] sexOptions = new String[] { "男", "女" };
    /**
     * Index 0 means yes, which maps to hyphenated == true in both the hyphenation case and its
     * setItems call.
     */
    String[] yesNoOptions = new String[] { "是", "否" };
    /**
     * 0 sex, 1 hyphenation, 2 marital, 3 occupation; it is set just before the shared option popup
     * is shown.
     */
    int pickerType = 0;

    private TextWatcher nameWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Strips newlines so the name stays on one line. setText fires this watcher again, but the
        // second pass finds no newline and does nothing, so there is no loop. The cursor is then
        // moved to the end of the cleaned text.
        public void afterTextChanged(Editable s) {
            String name = s.toString();
            if (name.indexOf("\n") >= 0) {
                name = name.replace("\n", "");
                nameEdit.setText(name);
                nameEdit.setSelection(name.length());
            }
        }
    };

    private OnDismissListener dismissListener = new OnDismissListener() {
        // Shared by all three popups, so the dim background disappears however a popup is closed,
        // including by a tap outside it.
        public void onDismiss() {
            backgroundView.setVisibility(View.GONE);
        }
    };

    /**
     * initViews must run before loadInitialData, because the refresh writes into the views it
     * finds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fortune_personal_info);

        initViews();
        // Activity.runOnUiThread runs the task at once when called on the UI thread, so the data
        // is loaded synchronously here.
        runOnUiThread(new Runnable() {

            public void run() {
                loadInitialData();
            }
        });
    }

    /**
     * The title is set on every start, not only at creation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setTitleText("PersonalInfo");
    }

    /**
     * Only finds views and wires listeners; it reads no data, so it is safe to call before
     * peopleInfoManager exists.
     */
    final void initViews() {
        nameEdit = (EditText) findViewById(R.id.personal_name_edit);

        sexText = (TextView) findViewById(R.id.personal_sex_state);
        birthdayText = (TextView) findViewById(R.id.personal_birthday_state);
        birthHourText = (TextView) findViewById(R.id.personal_bhour_state);
        hyphenatedText = (TextView) findViewById(R.id.personal_hyphenated_state);
        deleteButton = (TextView) findViewById(R.id.btn_delete);
        deleteLayout = findViewById(R.id.ly_delete);
        syncButton = (Button)findViewById(R.id.btn_sync);
        backgroundView = findViewById(R.id.fpi_background);
        backButton = findViewById(R.id.btn_back);
        finishButton = findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        findViewById(R.id.personal_sex_ll).setOnClickListener(this);
        findViewById(R.id.personal_marital).setOnClickListener(this);
        findViewById(R.id.personal_occupation).setOnClickListener(this);
        findViewById(R.id.personal_hyphenated_ll).setOnClickListener(this);
        findViewById(R.id.personal_birthday_ll).setOnClickListener(this);
        findViewById(R.id.personal_birthday_hour_ll).setOnClickListener(this);
        syncButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        nameEdit.addTextChangedListener(nameWatcher);
    }

    /**
     * birthHourOptions must be loaded before refreshPersonalInfo, because findBirthHourLabel and
     * the new-record branch both index into it.
     */
    final void loadInitialData() {
        birthHourOptions = getResources().getStringArray(R.array.fortune_time);
        peopleInfoManager = uiController.getPeopleInfoManager();
        refreshPersonalInfo();
    }

    /**
     * Rebuilds the whole form from storage for the current uid, so it also runs after a sync
     * finishes. Unsaved edits in the activity fields are replaced by the stored values.
     */
    private void refreshPersonalInfo() {
        long currentUid = getCurrentUid();
        AccountInfo accountInfo = LoginHelper.getAccountInfo();
        if (currentUid > 0 && accountInfo != null && !TextUtils.isEmpty(accountInfo.nickName)) {
        }

        // The same button performs a sync when logged in and a login otherwise, through
        // LoginHelper.syncOrLogin.
        if (LoginHelper.isLoggedIn()) {
            syncButton.setText("同步更新");
        } else {
            syncButton.setText("登录");
        }

        peopleInfo = peopleInfoManager.getPeopleInfo(currentUid);

        if (peopleInfo != null) {
            if (!TextUtils.isEmpty(peopleInfo.sPersonName)) {
                // Stored names carry a '-' between surname and given name, so it is removed for
                // display and formatName adds it back on save.
                String name = peopleInfo.sPersonName.replace("-", "");
                nameEdit.setText(name);
            }
            // Example: year 1990, month 3, day 7 gives "1990-03-07".
            String newBirthdayString = String.format("%d-%02d-%02d", peopleInfo.iYear, peopleInfo.iMonth, peopleInfo.iDay);
            birthdayText.setText(newBirthdayString);

            if (!TextUtils.isEmpty(peopleInfo.sSex)) {
                sexText.setText(peopleInfo.sSex);
                isMale = peopleInfo.sSex.equals("男");
            }
            occupationIndex = peopleInfo.occupation;
            maritalIndex = peopleInfo.marital;

            String value = findBirthHourLabel();
            birthHourText.setText(value);
            // The mode is inferred from the stored name, so the stored name must be non-null here.
            updateHyphenatedFlag();
            hyphenatedText.setText(hyphenated ? "是" : "否");

            // Show delete button on edit
            deleteLayout.setVisibility(View.VISIBLE);

            refreshMaritalOccupationLabels();
        } else {
            // A new record: today becomes selectedDate, so the first save counts the birthday as
            // changed. The first hour option is preselected so the save can pass the birth-hour
            // check.
            peopleInfo = new PeopleInfo();

            setBirthday(new DateInfo(new Date(System.currentTimeMillis())));

            birthHourIndex = 0;
            birthHourText.setText(birthHourOptions[birthHourIndex]);

            deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the option popup once and keeps it for later picks. Its single button handler covers
     * both confirm and cancel: it applies the selection only when isConfirmed() is true and always
     * dismisses afterwards.
     */
    void initOptionPopup() {
        if (optionPopup == null) {
            optionPopup = new OptionPickerPopup(getWindow().getDecorView().getContext());
            optionPopup.setOnDismissListener(dismissListener);
            optionPopup.setButtonClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // pickerType is set by the row click that opened the popup. The cases match: 0
                    // sex, 1 hyphenation, 2 marital, 3 occupation. Each reads the selected index
                    // (男/是 first), so confirming the item already selected changes nothing.
                    if (optionPopup.isConfirmed()) {
                        switch (pickerType) {
                            case 0:
                                isMale = optionPopup.getSelectedIndex() == 0;
                                sexText.setText(getSexLabel());
                                break;
                            case 1:
                                // Hyphenation changes only if another item was chosen and the
                                // current name fits the new mode.
                                if ((optionPopup.getSelectedIndex() == 0) != hyphenated && checkNameLength()) {
                                    // Flips the flag, since the condition above already proved the
                                    // chosen item differs from the current mode.
                                    hyphenated = hyphenated?false:true;
                                    hyphenatedText.setText(hyphenated ? "是" : "否");
                                }
                                break;
                            case 2:
                                maritalIndex = optionPopup.getSelectedIndex();
                                refreshMaritalOccupationLabels();
                                break;
                            case 3:
                                occupationIndex = optionPopup.getSelectedIndex();
                                refreshMaritalOccupationLabels();
                                break;
                            default:
                                break;
                        }
                    }
                    optionPopup.dismiss();
                }
            });
        }
    }

    /**
     * Both indexes must be valid positions in the PeopleInfo arrays. They come from the stored
     * record or from the popup selection.
     */
    private void refreshMaritalOccupationLabels() {
        TextView maritalText = (TextView) findViewById(R.id.personal_marital_state);
        maritalText.setText(PeopleInfo.MARITAL_ARRAY[maritalIndex]);
        TextView occupationView = (TextView) findViewById(R.id.personal_occupation_state);
        occupationView.setText(PeopleInfo.OCCUPATION_ARRAY[occupationIndex]);
    }

    /**
     * initOptionPopup and setItems must be called first. The keyboard is hidden so it does not
     * cover the bottom-anchored popup.
     */
    void showOptionPopup() {
        hideKeyboard();
        backgroundView.setVisibility(View.VISIBLE);
        optionPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void onClick(View v) {
        switch (v.getId())

        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_finish:
                // Widgets are updated and the screen is closed only on a successful save; on
                // failure, formatName or savePersonalInfo has already shown a toast and the form
                // stays open.
                if (savePersonalInfo()) {
                    WidgetHelper.updateWidgets(this.getApplicationContext());
                    finish();
                }
                break;
            case R.id.btn_sync:
                LoginHelper.syncOrLogin(this, this);
                break;
            case R.id.personal_sex_ll:
                pickerType = 0;
                initOptionPopup();
                // The current choice is preselected, so confirming without moving leaves the value
                // unchanged.
                optionPopup.setItems(sexOptions, isMale ? 0 : 1);
                showOptionPopup();
                break;
            case R.id.personal_marital:
                pickerType = 2;
                initOptionPopup();
                optionPopup.setItems(PeopleInfo.MARITAL_ARRAY, maritalIndex);
                showOptionPopup();
                break;

            case R.id.personal_occupation:
                pickerType = 3;
                initOptionPopup();
                optionPopup.setItems(PeopleInfo.OCCUPATION_ARRAY, occupationIndex);
                showOptionPopup();
                break;

            case R.id.personal_hyphenated_ll:
                pickerType = 1;
                initOptionPopup();
                optionPopup.setItems(yesNoOptions, hyphenated ? 0 : 1);
                showOptionPopup();
                break;

            case R.id.personal_birthday_ll:
                showBirthdayPicker();
                break;

            case R.id.personal_birthday_hour_ll:
                showBirthHourPicker();
                break;

            case R.id.ly_delete:
                onDeleteClicked();
                break;

            case R.id.fpi_background:
                // The option popup exists only after its first use, hence the null check.
                if (optionPopup != null) {
                    optionPopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    // 判断切换复姓后姓名是否符合规定
    Boolean checkNameLength(){
        // Checks the name against the mode it would switch to. While hyphenated is true, the
        // non-hyphenated range of 2 to 4 characters applies; otherwise the hyphenated range of 3
        // to 5 applies. Example: with hyphenated false and a 2-character trimmed name, 2 < 3
        // fails, a toast is shown and the flag stays off.
        Boolean isLengthGood = true;
        String name = nameEdit.getText().toString();

        int nameLength = 0;
        if (name != null) {
            name = name.trim();
            nameLength = name.length();
        }
        if (hyphenated && ((nameLength > 4) || (nameLength < 2))) {
            Toast.makeText(this, R.string.error_wrong_name_2, Toast.LENGTH_SHORT).show();
            isLengthGood = false;
        } else if (!hyphenated && (nameLength > 5 || nameLength < 3)) {
            Toast.makeText(this, R.string.error_wrong_name_3, Toast.LENGTH_SHORT).show();
            isLengthGood = false;
        }

        return isLengthGood;
    }

    /**
     * Validates the trimmed name and returns it with a '-' after the surname, or null after
     * showing a toast. Lengths allowed are 2 to 4 without the compound surname and 3 to 5 with it,
     * and every character must fall in the CJK range below.
     */
    String formatName(String str) {
        String result = null;

        if (str == null || str.isEmpty()) {
            Toast.makeText(this, R.string.error_wrong_name, Toast.LENGTH_SHORT).show();
            return result;
        }

        int length = str.length();

        if (!hyphenated && (length > 4 || length < 2)) {
            Toast.makeText(this, R.string.error_wrong_name_2, Toast.LENGTH_SHORT).show();
            return result;
        } else if (hyphenated && (length > 5 || length < 3)) {
            Toast.makeText(this, R.string.error_wrong_name_3, Toast.LENGTH_SHORT).show();
            return result;
        }

        if (str != null && length >= 2) {

        } else {
            Toast.makeText(this, R.string.error_wrong_name_lengh_10, Toast.LENGTH_SHORT).show();
            return result;
        }

        // 复姓时姓名长度为2，不允许提交
        if (length == 2 && hyphenated) {
            Toast.makeText(this, R.string.error_wrong_name_lengh_fuxing, Toast.LENGTH_SHORT).show();
            return result;
        }

        // 判断汉字
        String patternStr = "[\\u4e00-\\u9fa5]";
        // Each match is one character and the pattern has no groups, so the inner loop runs once
        // per match and i ends up counting the matching characters. Any other character makes i
        // smaller than the length.
        Matcher matcher = Pattern.compile(patternStr).matcher(str);
        int i = 0;
        while (matcher.find()) {
            for (int j = 0; j <= matcher.groupCount(); j++) {
                i++;
            }
        }

        if (i != str.length()) {
            Toast.makeText(this, R.string.error_wrong_name_character_11, Toast.LENGTH_SHORT).show();
            return result;
        }

        if (length > 4) {
            if (hyphenated) {
                str = str.substring(0, 5);
                if (length > 5) {
                    Toast.makeText(this, R.string.hint_maxlengh5, Toast.LENGTH_SHORT).show();
                }
            } else {
                str = str.substring(0, 4);
                if (length > 4) {
                    Toast.makeText(this, R.string.hint_maxlengh4, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Example: for a 3-character name c1c2c3, compound mode gives "c1c2-c3" and normal mode
        // gives "c1-c2c3".
        if (hyphenated) {
            result = str.substring(0, 2) + "-" + str.substring(2);
        } else {
            result = str.substring(0, 1) + "-" + str.substring(1);
        }

        return result;
    }

    /**
     * Reads the mode back from a stored name: a part before the first '-' longer than one
     * character means a compound surname. A name without '-' is judged by its whole length.
     */
    final void updateHyphenatedFlag() {
        String[] fields = peopleInfo.sPersonName.split("-");
        hyphenated = fields[0].length() > 1;
    }

    final String findBirthHourLabel() {
        String result = null;
        for (int i = 0; i < birthHourOptions.length; ++i) {
            // Splitting on runs of non-digits leaves an empty fields[0] when the label begins with
            // a non-digit. fields[1] and fields[3] are then the first and third numbers, and the
            // stored hour matches if it equals either one.
            String[] fields = birthHourOptions[i].split("\\D+");
            if (peopleInfo.iHour == (Integer.parseInt(fields[1]))
                || peopleInfo.iHour == Integer.parseInt(fields[3])) {
                result = birthHourOptions[i];
                birthHourIndex = i;
                break;
            }
        }
        // On fallback the label of option 0 is shown, but birthHourIndex keeps its earlier value,
        // which is -1 on first load.
        if (result == null) {
            result = birthHourOptions[0];
        }

        return result;
    }

    /**
     * A new PeopleInfo has no birthday until save copies selectedDate in, so every field must be
     * positive.
     */
    final boolean hasValidBirthday() {
        return peopleInfo.iYear > 0 && peopleInfo.iMonth > 0 && peopleInfo.iDay > 0;
    }

    final String getSexLabel() {
        return isMale ? "男" : "女";
    }

    /**
     * Only the activity field and label change here; the PeopleInfo is updated in
     * savePersonalInfo.
     */
    final void setBirthday(DateInfo date) {
        selectedDate = date;
        birthdayText.setText(String.format("%d-%02d-%02d", date.year, date.month, date.day));
    }

    /**
     * Returns true only when the name is valid, a birthday and hour exist, and both the save and
     * the setCurrentPeople call succeed. The changed flag decides only whether the cache is
     * cleared and the fortune refresh is sent; the record is saved either way.
     */
    final boolean savePersonalInfo() {
        boolean result = true;

        String name = nameEdit.getText().toString();
        if (name != null) {
            name = name.trim();
        }
        String formatedName = formatName(name);

        // 如果名字改变了，则发送运势请求
        if (!TextUtils.isEmpty(formatedName) && !TextUtils.isEmpty(peopleInfo.sPersonName) && !formatedName.equals(peopleInfo.sPersonName)) {
            TodayFortuneRequest requestData = new TodayFortuneRequest();
            RequestDispatcher.dispatch(requestData, peopleInfo);
        }

        // Assigned even when formatting failed, so a failed attempt leaves the in-memory name null
        // until the next valid save.
        peopleInfo.sPersonName = formatedName;

        if (!TextUtils.isEmpty(peopleInfo.sPersonName)) {

            boolean changed = false;

            // Birthday changed?
            if (selectedDate != null &&
                (peopleInfo.iYear != selectedDate.year || peopleInfo.iMonth != selectedDate.month || peopleInfo.iDay != selectedDate.day)) {
                peopleInfo.iYear = selectedDate.year;
                peopleInfo.iMonth = selectedDate.month;
                peopleInfo.iDay = selectedDate.day;
                changed = true;
            }

            if (hasValidBirthday() && birthHourIndex >= 0) {
                String birthHours = birthHourOptions[birthHourIndex];
                String[] time = birthHours.split(" ");
                // The hour name is the first character of the label, and the hour number is the
                // first two characters of the second space-separated token. Example: a second
                // token starting with "23" gives hour 23.
                String hourname = birthHours.substring(0, 1);
                int hour = Integer.parseInt(time[1].substring(0, 2));
                if (!hourname.equals(peopleInfo.sLlHour) || peopleInfo.iHour != hour) {
                    peopleInfo.sLlHour = hourname;
                    peopleInfo.iHour = hour;
                    changed = true;
                }

                String sex = getSexLabel();
                if (!sex.equals(peopleInfo.sSex)) {
                    peopleInfo.sSex = sex;
                    changed = true;
                }

                if (peopleInfo.marital != maritalIndex) {
                    peopleInfo.marital = maritalIndex;
                    changed = true;
                }

                if (peopleInfo.occupation != occupationIndex) {
                    peopleInfo.occupation = occupationIndex;
                    changed = true;
                }

                Log.d("personal", "changed = " + changed);
                // The uid is reassigned on every save, so a record edited after logging in moves
                // to the new uid.
                peopleInfo.lUid = getCurrentUid();
                // The && means setCurrentPeople runs only when savePeopleInfo succeeded.
                if(peopleInfoManager.savePeopleInfo(peopleInfo) && peopleInfoManager.setCurrentPeople(peopleInfo.sGuid)) {
                    result = true;
                    if (changed) {
                        peopleInfoManager.clearCache();
                        TodayFortuneRequest requestData = new TodayFortuneRequest();
                        RequestDispatcher.dispatch(requestData, peopleInfo);
                        UICalendarHuLiInfoAty.markPendingRefresh();
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
                Toast.makeText(this, R.string.error_empty_birthday_12, Toast.LENGTH_SHORT).show();
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * The manager is keyed by uid, and 0 from LoginHelper is turned into -1 so an anonymous
     * profile has its own key.
     */
    private long getCurrentUid() {
        long uid = LoginHelper.getUid();
        if (0 == uid) {
            uid = -1;
        }

        return uid;
    }

    private void onDeleteClicked() {
        showDeleteConfirm();
    }

    /**
     * Only the positive button deletes. It then flags the calendar screen, refreshes widgets and
     * closes, because the deleted record would otherwise still be shown.
     */
    private void showDeleteConfirm() {
        CommonDialog commonDialog = new CommonDialog(this).build();
        commonDialog.setTitle(R.string.delete_text).setMessage("确定要删除个人信息吗？");
        commonDialog.setPositiveButton(R.string.yes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleInfoManager.deletePeopleInfo(peopleInfo);
                UICalendarHuLiInfoAty.markPendingRefresh();
                WidgetHelper.updateWidgets(getApplicationContext());
                finish();
            }
        }).setNegativeButton(R.string.no, null);
        commonDialog.show();
    }

    private void showBirthdayPicker() {
        hideKeyboard();
        backgroundView.setVisibility(View.VISIBLE);
        if (datePickerPopup == null) {
            // Created once; the OK button dismisses first, which hides the background through
            // dismissListener, and then reads the picked date.
            datePickerPopup = CalendarDatePopup.create(this, R.layout.datectrl);
            Button btnOK = (Button)datePickerPopup.getContentView().findViewById(R.id.setdateId);
            btnOK.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerPopup.dismiss();
                    DateInfo selectedDate = datePickerPopup.getDate();
                    if (selectedDate != null) {
                        setBirthday(selectedDate);
                    }
                }
            });
            datePickerPopup.setOnDismissListener(dismissListener);
        }

        // The initial date comes from the session choice, then the stored birthday, and otherwise
        // from the picker's own current date.
        if (selectedDate != null) {
            datePickerPopup.setDate(selectedDate);
        } else if (peopleInfo != null && hasValidBirthday()) {
            DateInfo oldDate = new DateInfo(peopleInfo.iYear, peopleInfo.iMonth, peopleInfo.iDay);
            datePickerPopup.setDate(oldDate);
        } else {
            datePickerPopup.setDate(datePickerPopup.getDate());
        }
        datePickerPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The wheel popup is built once from birthHourOptions. OK and cancel share one listener; both
     * dismiss it, and only OK stores the wheel position in birthHourIndex and the label.
     */
    private void showBirthHourPicker() {
        hideKeyboard();
        backgroundView.setVisibility(View.VISIBLE);
        if (birthHourPopup == null) {
            View datePickerView = LayoutInflater.from(this).inflate(R.layout.yujiselect, null, false);

            birthHourPopup = new PopupWindow(datePickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            birthHourPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
            birthHourPopup.setFocusable(true);
            birthHourPopup.setAnimationStyle(R.style.PopupAnimation);

            birthHourWheel = (WheelView)datePickerView.findViewById(R.id.dateYearId);
            ArrayWheelAdapter timeAdapter = new ArrayWheelAdapter<String>(this, birthHourOptions);
            timeAdapter.setTextColor(Color.BLACK);
            birthHourWheel.setViewAdapter(timeAdapter);
            birthHourWheel.setCyclic(false);
            birthHourWheel.setVisibleItems(8);
            birthHourWheel.set_res_id_bg(R.drawable.white);
            birthHourWheel.setShadowsScale(0.2f);

            OnClickListener listener = new OnClickListener() {

                public void onClick(View v) {
                    birthHourPopup.dismiss();

                    if (v.getId() == R.id.buttonok) {
                        birthHourIndex = birthHourWheel.getCurrentItem();
                        birthHourText.setText(birthHourOptions[birthHourIndex]);
                    }
                }
            };

            View btnOK = datePickerView.findViewById(R.id.buttonok);
            btnOK.setOnClickListener(listener);
            View btnCancel = datePickerView.findViewById(R.id.buttonca);
            btnCancel.setOnClickListener(listener);
            birthHourPopup.setOnDismissListener(dismissListener);
        }

        if (peopleInfo != null) {
            // Posted to the wheel's message queue so the selection is applied on a later UI pass
            // instead of inside this call; an index of -1 selects the first option.
            birthHourWheel.post(new Runnable() {
                public void run() {
                    birthHourWheel.setCurrentItem(birthHourIndex < 0 ? 0 : birthHourIndex);
                }
            });
        }

        birthHourPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Called after a sync or login, and reloads the form so the button label and the stored record
     * match the new account state.
     */
    @Override
    public void onSyncFinished() {
        refreshPersonalInfo();
    }

    /**
     * Cancelling a sync changes nothing, so the form keeps its current values.
     */
    @Override
    public void onSyncCancelled() {
    }
}
