/*
 * Shows a grid of products for one category and reloads it through initData when the user picks
 * another category, types a search or scans a code. On start it fetches the category tree, puts
 * the first category's name in the title and loads that category's products. Tapping the title
 * opens a popup tree of categories. Tapping a product image opens ProductAnalysisActivity with the
 * item's position, and a local broadcast from that screen writes the edited fields back into the
 * same dataList entry. A second local broadcast carries scan results into a search. Both receivers
 * are registered in onCreate and removed in onDestroy.
 */
package com.veldalin.wholesale.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.Account;
import com.veldalin.wholesale.bean.ProductInfo;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.menu.MenuActiviy;
import com.veldalin.wholesale.product.adapter.CpflTreeAdapter;
import com.veldalin.wholesale.product.adapter.ProductAdapter;
import com.veldalin.wholesale.tree.Node;
import com.veldalin.wholesale.tree.TreeListViewAdapter;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.ListViewHelper;
import com.veldalin.wholesale.utils.ScanActivity;

import java.util.ArrayList;
import java.util.Locale;

public class ProductActivity extends AppCompatActivity implements View.OnKeyListener,View.OnClickListener,ProductAdapter.OnImageClickListener{

	public SwipeRefreshLayout mSwipeLayout;
	public RelativeLayout RlParent;
	public GridView mGridView;
	public ProductAdapter adapter;
	public EditText et_search;
	public ArrayList<Node> treeList = new ArrayList<>();
	/**
	 * Replaced as a whole by each successful load, and indexed by the position that imageClick
	 * sends out and broadcastReceiver gets back.
	 */
	public ArrayList<ProductInfo> dataList = new ArrayList<>();
	
	private Context mContext;
	public ImageView btn_scan,home,add;
	private PopupWindow popupwindow;
	public TextView title;
	public ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		mContext = this;
		setCustomActionBar();
		updateLanguage(this,Account.language);
		initView();
		if(mSwipeLayout!=null){
			// The call is posted so the spinner is set once the view is attached. Both callbacks
			// below clear it.
			mSwipeLayout.post(new Runnable(){
				@Override
				public void run() {
					mSwipeLayout.setRefreshing(true);
				}
			});
		}
		// With at least one category, the first one's products become the initial view. An empty
		// tree leaves the grid empty.
		Apis.getCategorieHttp(mContext, new IArrayListCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ArrayList list) {
				mSwipeLayout.setRefreshing(false);
				treeList = list;
				if(treeList.size()>0){
					Node first = treeList.get(0);
					title.setText(first.getName());
					initData("1", first.getCode());
				}
			}
			@Override
			public void onFail() {
				mSwipeLayout.setRefreshing(false);
			}
		});

		// The action string belongs to ProductAnalysisActivity, the screen that imageClick opens.
		IntentFilter filter = new IntentFilter(ProductAnalysisActivity.action);
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
		
		IntentFilter filter1 = new IntentFilter("scan.activity.action");
		LocalBroadcastManager.getInstance(this).registerReceiver(ScanReceiver, filter1);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registrations in onCreate, so the receivers do not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(ScanReceiver);
		super.onDestroy();
	}
	/**
	 * Copies the edited fields from the broadcast into the product at the sent position and
	 * refreshes the grid. A position outside the current list is ignored, for example after a
	 * reload returned fewer items. Missing number extras become 0.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int position = intent.getIntExtra("position", 0);
			if (dataList == null || position < 0 || position >= dataList.size()) {
				return;
			}
			ProductInfo info = dataList.get(position);
			info.setBarcode(intent.getStringExtra("barcode"));
			info.setCode(intent.getStringExtra("code"));
			info.setNameIt(intent.getStringExtra("nameIt"));
			info.setNameCn(intent.getStringExtra("nameCn"));
			info.setsPrice(intent.getDoubleExtra("sp1", 0.00));
			info.setBoxQuantity(intent.getIntExtra("box", 0));
			info.setPackQuantity(intent.getIntExtra("pack", 0));
			info.setsDiscount(intent.getDoubleExtra("sc1", 0.00));
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Runs the scanned text as a state "2" query, the same query the search box sends.
	 */
	BroadcastReceiver ScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String str = intent.getStringExtra("result");
			initData("2", str);
		}
	};

	/**
	 * Replaces the action bar with a custom view that holds the title, back and home buttons. The
	 * title's tag 0 and the scan button's tag 1 select the branch in onClick.
	 */
	private void setCustomActionBar() {
		android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = LayoutInflater.from(this).inflate(R.layout.product_actionbar_layout, null);
		final ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(mActionBarView, lp);
		title = (TextView) mActionBar.getCustomView().findViewById(R.id.title);
		title.setTag(0);
		title.setOnClickListener(this);
		back = (ImageView) mActionBar.getCustomView().findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		home = (ImageView) mActionBar.getCustomView().findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MenuActiviy.class);
				// If the menu is already in the task, CLEAR_TOP closes the screens above it
				// instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
	}
	private void initView() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		// Pull-to-refresh is disabled, so only code drives the spinner.
		mSwipeLayout.setEnabled(false);
		mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"),Color.parseColor("#303F9F"));
		RlParent=(RelativeLayout) findViewById(R.id.rl_parent);
		mGridView=(GridView)findViewById(R.id.gridView1);
		adapter=new ProductAdapter(mContext);
		adapter.setOnImageClickListener(this);
		mGridView.setAdapter(adapter);
		et_search = (EditText) findViewById(R.id.search);
		et_search.setOnKeyListener(this);
		btn_scan = (ImageView) findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(this);
		btn_scan.setTag(1);
	}
	/**
	 * Callers pass state "1" with a category code, or "2" with typed or scanned text. On success
	 * the result replaces dataList and the grid's data, the keyboard is hidden, and ListViewHelper
	 * shows an empty view if no items came back. On failure only the spinner stops and the old
	 * list stays.
	 */
	private void initData(String state, String code) {
		if(mSwipeLayout!=null){
			mSwipeLayout.post(new Runnable(){
				@Override
				public void run() {
					mSwipeLayout.setRefreshing(true);
				}
			});
		}

		Apis.getProductHttp(mContext, state, code, new IArrayListCallBack() {
			@Override
			public void onSuccess(ArrayList list) {
				mSwipeLayout.setRefreshing(false);
				dataList = list;
				System.out.println("list:" + dataList.size());
				adapter.setDatas(dataList);
				adapter.notifyDataSetChanged();
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				ListViewHelper.checkEmptyView(mContext,list.size(),RlParent,null);
			}

			@Override
			public void onFail() {
				mSwipeLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of Enter is handled, and it is consumed so it never reaches the field.
		// All other keys return false and are typed normally.
		if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)){//修改回车键功能  
			System.out.println("enter:" + et_search.getText().toString());
			if(!et_search.getText().toString().isEmpty()){
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				initData("2",et_search.getText().toString());
			}else{
				MToast.makeText(ProductActivity.this,getResources().getString(R.string.noSearch));
			}
			return true;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		// The tag chooses the branch: 0 for the title, 1 for the scan button.
		switch (Integer.parseInt(v.getTag().toString())) {
			case 0:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				// The title toggles the popup. A tap while the popup is showing closes it;
				// otherwise a new popup is built from the current treeList.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					return;
				} else {
					try {
						initmPopupWindowView(v);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					popupwindow.showAsDropDown(v, 0,0);
				}
				break;
			case 1:
				Intent intent = new Intent(this,ScanActivity.class);
				startActivity(intent);
				break;

		}
	}

	@SuppressWarnings("deprecation")
	public void initmPopupWindowView(View target) throws IllegalAccessException {
		View customView = getLayoutInflater().inflate(R.layout.activity_client_pop_list, null, false);
		int w_screen = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int h_screen = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		ActionBar actionBar=getSupportActionBar();
		popupwindow = new PopupWindow(customView, w_screen, h_screen - actionBar.getHeight()-25);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// A touch that reaches the popup's root closes it and drops the reference, so the next
		// title tap builds a new one. Returning false leaves the event unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		ListView mListView = (ListView) customView.findViewById(R.id.listView);
		CpflTreeAdapter adapter = new CpflTreeAdapter<>(mListView, mContext, treeList, 10);
		mListView.setAdapter(adapter);
		adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				// A category loads when its node is not expanded or is a leaf. An expanded inner
				// node falls through without a load.
				if(!node.isExpand()){//节点未展开，则点击加载数据
					initData("1",node.getCode());
					title.setText(node.getName());
					popupwindow.dismiss();
				}else if(node.isLeaf()){//叶子节点，则点击加载数据
					initData("1",node.getCode());
					title.setText(node.getName());
					popupwindow.dismiss();
				}

			}
		});
	}
	@Override
	public void imageClick(int position) {
		// The position sent here is what broadcastReceiver later uses to update this same entry.
		ProductInfo info = dataList.get(position);
		Intent intent = new Intent();
		intent.setClass(mContext, ProductAnalysisActivity.class);
		intent.putExtra("idno",info.getIdno());
		intent.putExtra("position",position);
		startActivity(intent);
	}

	/**
	 * Handles the codes "zh", "en" and "it". For example, code "it" on an English device sets
	 * Locale.ITALY as the default and updates the resources, while code "it" on an Italian device
	 * returns early. An unknown code leaves config.locale as it is, so the comparison matches and
	 * the method returns without changes.
	 */
	public static void updateLanguage(Context context,String code) {
		String local = getCurrentPhoneLanguage(context);
		Resources res = context.getResources();
		Configuration config= res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();
		if (!TextUtils.isEmpty(code)){
			Locale locale = getLanguageLocale(code);
			if(locale!=null){
				config.locale = locale;
			}
			if(local.equals(config.locale.getLanguage())){
				return;
			}
			Locale.setDefault(config.locale);
			res.updateConfiguration(config, dm);
			context.getResources().getConfiguration().setLocale(locale);
		}
	}
	private static Locale getLanguageLocale(String code) {

		if (!TextUtils.isEmpty(code)){
			if (code.equals("zh")){
				return Locale.CHINA;
			} else if (code.equals("en")) {
				return Locale.ENGLISH;
			} else if (code.equals("it")) {
				return Locale.ITALY;
			}
		}
		return null;
	}
	public static String getCurrentPhoneLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}
}
