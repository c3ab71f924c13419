/*
 * Builds a search for days that are suitable or unsuitable for an activity. The user picks a year
 * and month, an activity type, and 宜 or 忌, then the result screen opens. The type comes from one
 * of fourteen text shortcuts or from a wheel popup that lists the names YiJiSearcher loads; either
 * way it ends up as the text of selectedTypeView, and that text is what the search sends.
 * selectedDate, isYi and selectedType hold the choices between popups. Both popups show
 * backgroundView when they open, and the shared dismissListener hides it again.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.YearMonthDatePopup;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.util.CalendarHelper;
import com.nd.calendar.util.DensityUtils;

import java.util.Vector;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

/**
 * The activity is its own click, radio-change and wheel-scroll listener, so every handler below
 * dispatches on view ids.
 */
public class UICalendarHuLiMoreInfoAty  extends UIBaseAty 
implements  OnClickListener , OnCheckedChangeListener , OnWheelScrollListener {
	private TextView hymenealView;
	private TextView engagementView;
	private TextView blindDateView;
	private TextView roommateView;
	private TextView tourView;
	private TextView takeOfficeView;
	private TextView haircutView;
	private TextView moveView;
	private TextView sacrificeView;
	private TextView tradeView;
	private TextView contractView;
	private TextView reportView;
	private TextView businessView;
	private TextView cleaningView;
	
	/**
	 * Filled from a newly inflated layout each time the type popup opens; onScrollingFinished
	 * reads from the wheel with this id.
	 */
	private WheelView typeYearWheel;

	private Button searchButton;	//搜索
	
	private RadioGroup radioGroup;		//宜 不宜 ，radioGroup
	private TextView selectedDateView ,selectedTypeView;	//选择日期的和类型的tv
	private RadioButton radioOne;
	private RadioButton  radioTwo;
	private View backgroundView;
	
	/**
	 * Starts at today; later only the date popup's confirm and today buttons change it, and it is
	 * sent whole to the result screen.
	 */
	private DateInfo selectedDate;	//选择的日期
	private boolean isYi = true;	//记录是否选择的宜
	/**
	 * A working copy of the type while the wheel popup is open; the label changes only when OK
	 * copies this value into it.
	 */
	private String selectedType = "";	//记录选择的类型
	
	//滚轮上显示的类型
			String[] typeItems = null;
	
	
	
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.morehuanliinfo);
	
	// initViews must run first, because initData uses the views it looks up and checking radioOne
	// fires the group listener it registers.
	initViews();
	initData();
	
	
}
@Override
protected void onStart() {
	super.onStart();
}

//初始化view的
void initViews()
{
	//日期，和宜忌类型
	selectedDateView = (TextView)findViewById(R.id.tv_select_date);
	selectedTypeView = (TextView)findViewById(R.id.tv_select_type);
	
	searchButton = (Button)findViewById(R.id.seletyujiSeachId);
	radioGroup = (RadioGroup)findViewById(R.id.RadioGroupId);
	
	radioOne = (RadioButton)findViewById(R.id.RadioOne);
	radioTwo = (RadioButton)findViewById(R.id.RadioTwo);
	
	hymenealView = (TextView)findViewById(R.id.hymenealId);
	engagementView = (TextView)findViewById(R.id.engagementId);
	blindDateView = (TextView)findViewById(R.id.blinddateId);
	roommateView = (TextView)findViewById(R.id.roommateId);
	

	tourView = (TextView)findViewById(R.id.tourId);
	takeOfficeView = (TextView)findViewById(R.id.takeofficeId);
	haircutView = (TextView)findViewById(R.id.haircutId);
	moveView = (TextView)findViewById(R.id.moveId);
	
	
	sacrificeView = (TextView)findViewById(R.id.sacrificeId);
	tradeView = (TextView)findViewById(R.id.tradeId);
	
	contractView = (TextView)findViewById(R.id.contractId);
	reportView = (TextView)findViewById(R.id.reportId);
	businessView = (TextView)findViewById(R.id.businessId);
	cleaningView = (TextView)findViewById(R.id.cleaningId);
	
	////back按钮
    findViewById(R.id.huanlibackId).setOnClickListener(this);
    //选择日期类型的两个选择
	findViewById(R.id.item_date_select).setOnClickListener(this);
	findViewById(R.id.item_type_select).setOnClickListener(this);
	
	searchButton .setOnClickListener(this);
	radioGroup.setOnCheckedChangeListener(this);
	//button 点击
	hymenealView.setOnClickListener(this);
	engagementView.setOnClickListener(this);
	blindDateView.setOnClickListener(this);
	roommateView.setOnClickListener(this);
	
	tourView.setOnClickListener(this);
	takeOfficeView.setOnClickListener(this);
	haircutView.setOnClickListener(this);
	moveView.setOnClickListener(this);

	sacrificeView.setOnClickListener(this);
	tradeView.setOnClickListener(this);
	contractView.setOnClickListener(this);
	reportView.setOnClickListener(this);
	businessView.setOnClickListener(this);
	cleaningView.setOnClickListener(this);
	
	backgroundView =findViewById(R.id.fpi_background);
	
	
}

void initData()
{
	// Checking the 宜 button raises onCheckedChanged, which keeps isYi true.
	radioOne.setChecked(true);
	radioTwo.setChecked(false);
	
	// The label shows only the year and month, as "<year>年<month>月".
	selectedDate = CalendarHelper.getToday();
	selectedDateView.setText(Integer.toString(selectedDate.year) 
			+"年" +
			Integer.toString(selectedDate.month) +
			"月");
selectedTypeView.setText("理发");
}


/**
 * The fourteen type shortcuts each copy their own text into the type label. Any exception from a
 * handler is caught and ignored here.
 */
@Override
public void onClick(View v) {
	try {
		switch (v.getId()) {
		case R.id.hymenealId:
			setSelectedTypeText(hymenealView.getText().toString());
			break;
		
		case R.id.engagementId:
			setSelectedTypeText(engagementView.getText().toString());
			break;
		case R.id.blinddateId:
			setSelectedTypeText(blindDateView.getText().toString());
			break;
		case R.id.roommateId:
			setSelectedTypeText(roommateView.getText().toString());
			break;

		case R.id.tourId:
			setSelectedTypeText(tourView.getText().toString());
			break;
		case R.id.takeofficeId:
			setSelectedTypeText(takeOfficeView.getText().toString());
			break;
			
			case R.id.haircutId:
			setSelectedTypeText(haircutView.getText().toString());
			break;
		case R.id.moveId:
			setSelectedTypeText(moveView.getText().toString());
			break;
			
			case R.id.sacrificeId:
			setSelectedTypeText(sacrificeView.getText().toString());
			break;
		case R.id.tradeId:
			setSelectedTypeText(tradeView.getText().toString());
			break;
			
		case R.id.contractId:
			setSelectedTypeText(contractView.getText().toString());
			break;
		case R.id.reportId:
			setSelectedTypeText(reportView.getText().toString());
			break;
		
		case R.id.businessId:
			setSelectedTypeText(businessView.getText().toString());
			break;
		case R.id.cleaningId:
			setSelectedTypeText(cleaningView.getText().toString());
			break;
		case R.id.seletyujiSeachId:
			openSearchResult();
			break;
		case R.id.huanlibackId:
			finish();
			break;
			
			case R.id.item_date_select: {
				showDatePopup(v);
			}
				break;
			case R.id.item_type_select: {
				showTypePopup(v);
			}
				break;
				
			default:
				break;
			
		}
	}
	catch(Exception e)
	{
		
	}

}

/**
 * The type sent is the label text, not selectedType, so a wheel choice counts only after OK.
 * Request code 1 gets no handling in onActivityResult.
 */
public void openSearchResult()
{
	Intent intent = new Intent(this, UIYujiSeachResAty.class);
	
	intent.putExtra("nShowTpye", 1);
	intent.putExtra("strCon", selectedTypeView.getText().toString());
	
	//是否宜 
	intent.putExtra("bIsyi", isYi);
	
	Bundle bundle = new Bundle();
	// The date goes in a Bundle as a Serializable under this key, so DateInfo must stay
	// serializable.
	bundle.putSerializable("com.ralrazo.UICalendarHuLiMoreInfoAty.userInfo", selectedDate);
	intent.putExtras(bundle);
	startActivityForResult(intent, 1);
}

private void setSelectedTypeText(String text)
{
	selectedTypeView.setText(text);
}


//宜/忌 radioGroup的监听
@Override
public void onCheckedChanged(RadioGroup group, int checkedId) {
    if (checkedId == radioOne.getId()) {
        isYi = true;
	}
	else if (checkedId == radioTwo.getId())    
	    isYi = false;
}


/**
 * 切换到选择日期界面
 */


private void showDatePopup(  View v )
{
	
	// A new popup and content view are built on every opening, and the earlier date is restored
	// through setDate.
	View conentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.datectrlyearmonth, null, false);
	backgroundView.setVisibility(View.VISIBLE);
	final YearMonthDatePopup datePopup = new YearMonthDatePopup(conentView, 1, LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT, false);
	datePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
	datePopup.setFocusable(true);
	datePopup.setAnimationStyle(R.style.PopupAnimation);
	datePopup.setOnDismissListener(dismissListener);
	datePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL , 0,DensityUtils.dipToPx(UICalendarHuLiMoreInfoAty.this, .0f) );
	
	datePopup.setDate(selectedDate);
	
	Button nBtnSetDate = (Button) conentView.findViewById(R.id.setdateId);
	nBtnSetDate.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Confirm copies the popup's date into selectedDate, updates the label in the same
			// year-and-month format, and dismissing hides the background.
			selectedDate = datePopup.getDate();
			selectedDateView.setText(Integer.toString(selectedDate.year) 
					+"年" +
					Integer.toString(selectedDate.month) +
					"月");
			
			datePopup.dismiss();
		}
	});
	
	Button nBtnSetTodayDate = (Button) conentView.findViewById(R.id.setTodaydateId);
	nBtnSetTodayDate.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The today button moves the popup to today first, so the date read next is today's.
			datePopup.setToday();
			selectedDate = datePopup.getDate();
			selectedDateView.setText(Integer.toString(selectedDate.year) 
					+"年" +
					Integer.toString(selectedDate.month) +
					"月");
			
			datePopup.dismiss();
			
		}
	});
}


/**
 * 切换到选择类型界面
 */
private void showTypePopup(View v) {
		
		final View conentView = LayoutInflater.from(UICalendarHuLiMoreInfoAty.this).inflate(R.layout.yujiselect,
				null, false);
		backgroundView.setVisibility(View.VISIBLE);
final	PopupWindow	typePopup =new PopupWindow(conentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		
		typePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
		typePopup.setFocusable(true);
		typePopup.setAnimationStyle(R.style.PopupAnimation);
		typePopup.setOnDismissListener(dismissListener);
		
		// Seeded from the label, so the wheel opens on the current type, and OK without scrolling
		// keeps it. After a cancel, the next opening reseeds it.
		selectedType = (String) selectedTypeView.getText();
		
		typeYearWheel = (WheelView) conentView.findViewById(R.id.dateYearId);
		setupTypeWheel(typeYearWheel);
		
      typePopup.showAtLocation(v,
    		  Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		
		// OK writes the last type the wheel settled on into the label.
		Button nBtnSetDate = (Button) conentView.findViewById(R.id.buttonok);
		nBtnSetDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//记录选择的数据
				selectedTypeView.setText(selectedType);
				
				typePopup.dismiss();
			}
		});
		
		// Cancel only dismisses; any wheel value stays in selectedType until the next opening
		// reseeds it from the label.
		Button nBtnCa = (Button) conentView.findViewById(R.id.buttonca);
		nBtnCa.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				typePopup.dismiss();
			}
		});
}
	/**
	 * 创建滚轮数据
	 *
	 */

private void setupTypeWheel( final WheelView wheel) {
	
	// The names are loaded from YiJiSearcher only once, and later openings reuse the cached array;
	// an empty result is loaded again next time.
	if( typeItems == null || typeItems.length < 1) {
		Vector<String> strtypeArray=new Vector<String>();
		YiJiSearcher.getInstance().loadTypeNames(strtypeArray);
		typeItems =strtypeArray.toArray(new String[strtypeArray.size()]);
	}
		
		
		ArrayWheelAdapter<String> stringWheelAdapter =
				new ArrayWheelAdapter<String>(this, typeItems);
		stringWheelAdapter.setTextColor(0xFF000000);
		
		wheel.setViewAdapter(stringWheelAdapter);
		wheel.setCyclic(false); //设置滚轮是否可循环
		// Seven rows are visible, the list does not wrap, and this activity hears scroll stops.
		wheel.setVisibleItems(7);
		wheel.addScrollingListener(this);

		wheel.set_res_id_bg( R.drawable.white);                         //设置背景颜色
		wheel.setShadowsScale(0.2f);

		// Posted so the wheel scrolls to the current type after the view is set up rather than
		// during setup.
		wheel.post(new Runnable() {
			@Override
			public void run() {
				/** find item by type
				 */
				wheel.setCurrentItem(findSelectedTypeIndex());
			}
		});
	}
	
	
	
	/*
	弹出框关闭时隐藏背景
	* */
	 private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
			// One listener serves both popups, so closing either one hides the background.
			@Override
			public void onDismiss() {
				backgroundView.setVisibility(View.GONE);
			}
		};


@Override
public void onScrollingStarted(WheelView wheel) {
}
/**
 * selectedType changes only when the scroll stops, and only for the type wheel's id.
 */
@Override
public void onScrollingFinished(WheelView wheel) {
	switch (wheel.getId()) {
	case R.id.dateYearId: {
		//滚动停止时记录当前选中的类型
		if( typeItems != null && typeItems.length > 0) {
			// The wheel's current index maps straight into typeItems, since the adapter was built
			// from that array.
			selectedType = typeItems[wheel.getCurrentItem() ];
		}
		
		break;
		}
	}
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
	default:
		break;
	}
}

/**
 * Matches ignoring case; for example a label that is not among the loaded names gives index 0, so
 * the wheel opens on the first type.
 */
private int findSelectedTypeIndex() {
	for(int i=0;i<typeItems.length;i++){
		if(selectedType.equalsIgnoreCase(typeItems[i])){
			return i;
		}
	}
	return 0;
}


}
