/*
 * Lets the user pick a device's stored use records and ask for them to be synchronized, driven by
 * package-scoped broadcasts. After the opening prompt is confirmed, a loading dialog stays up
 * until a "useRecord" broadcast delivers a JSON array of record fields. These are built into
 * records, sorted, flagged as uploaded when their start time matches a timestamp fetched in
 * onResume, and grouped by date key into the adapter's list. The user then selects records and
 * sends them in a "getUseRecordByTime" broadcast; later broadcasts mark single records as
 * finished, close the screen on completion, or report a disconnect or timeout.
 */
package com.zalvora.far.subluego.activity.device.navbowpro;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.colordialog.PromptDialog;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.adapter.CommonViewHolder;
import com.zalvora.far.subluego.adapter.DeviceUseRecordAdapter;
import com.zalvora.far.subluego.adapter.DeviceUseRecordDetailAdapter;
import com.zalvora.far.subluego.bean.DeviceSynJsonData;
import com.zalvora.far.subluego.bean.DeviceUseRecord;
import com.zalvora.far.subluego.bean.StringConverter;
import com.zalvora.far.subluego.callback.AFactory;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.TimeStamp;
import com.zalvora.far.subluego.network.netSupport.request.LogRequest;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.TimeUtils.SortByTimeUtils;
import com.zalvora.far.subluego.utils.TimeUtils.TimestampToStringUtils;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvotec.ActivityHelper;
import com.evvotec.ListHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Five MyReceiver instances are registered in onCreate and unregistered in onDestroy, so each
 * registration method must stay paired with an unregisterReceiver call.
 */
public class DeviceUseReocrdSynchronizeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back_layout;
	private TextView all_select, have_no_userecord, cancle_all_select;
	private RecyclerView recyclerView;
	/**
	 * The outer list shown by the adapter, one bean per date key, each holding that day's records.
	 */
	List<DeviceUseRecord.ModelBean> modelBeanList = new ArrayList<>();
    public DeviceUseRecordAdapter adapter;
    public String mDeviceId;
    private LinearLayoutManager manager;
	/**
	 * Records chosen for the current synchronization, and the list that "synfinish" broadcasts are
	 * matched against.
	 */
	private ArrayList<DeviceUseRecord.ModelBean.UseRecord> selectlist = new ArrayList<>();
	private Dialog synchronizedialog;
	/**
	 * Scratch field reused by the select-all loops; the receiver declares its own local of the
	 * same name.
	 */
	List<DeviceUseRecord.ModelBean.UseRecord> useRecords;
	/**
	 * These lists are fields, so each "useRecord" broadcast appends to what earlier ones added.
	 */
	List<DeviceUseRecord.ModelBean.UseRecord> useRecordList = new ArrayList<>();
	List<DeviceUseRecord.ModelBean.UseRecord> nouseRecordList = new ArrayList<>();
	String useresult;
	private TextView synchronize_tv;
	private LoadingDialogN dialog;
	MyReceiver disconnectrecevier;
	MyReceiver listreceiver;
	MyReceiver statusreceiver;
	MyReceiver detailreceiver;
	MyReceiver timeoutreceiver;
	PromptDialog promptDialog = null;
	String TAG = DeviceUseReocrdSynchronizeActivity.class.getSimpleName();
	/**
	 * mTimeStampList holds the server-side log timestamps used to flag records that are already
	 * uploaded.
	 */
	public LogRequest mLogRequest = new LogRequest();
	public List<TimeStamp> mTimeStampList = new ArrayList<>();

	public static void launch(String deviceId) {
		Bundle bundle = new Bundle();
		// The "deviceId" key must match the one onCreate reads from the intent.
		bundle.putString("deviceId", deviceId);
		ActivityHelper.changeActivity(bundle, DeviceUseReocrdSynchronizeActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.StatusBarLightMode(this);
		setContentView(R.layout.activity_device_use_synchronize);
		// mDeviceId is read before any loading starts, because innerLoadTimeStamp in onResume
		// sends it with its request.
		mDeviceId = getIntent().getStringExtra("deviceId");
		// The prompt comes first; nothing is fetched from the device until its positive button is
		// pressed.
		showPromote();
		buildsynDialog();
		initView();
		registerDisconnectBroadcast();
		registerListBroadcast();
		registerStatusBroadcast();
		registerDetailListBroadcast();
		registerTimeOutBroadcast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the timestamp list is refetched each time the screen returns to
		// the foreground.
		innerLoadTimeStamp();
	}

	public void innerLoadTimeStamp() {
		// onBefore clears the list and onResponse refills it, so the list never mixes results from
		// two requests; an empty or invalid response leaves it empty.
		mLogRequest.logNavbowProGetTimeStamp(mDeviceId, new OnModelCallBack<List<TimeStamp>>() {
			@Override
			public void onResponse(List<TimeStamp> response) {
				if (ListHelper.isValidCollection(response)) {
					mTimeStampList.addAll(response);
				}
			}

			@Override
			public void onBefore() {
				super.onBefore();
				mTimeStampList.clear();

			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("TEST1130", "onRestart");
	}

	private void showPromote() {
		promptDialog = new PromptDialog(this);
		promptDialog
				.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
				.setAnimationEnable(true)
				.setTitleText(getResources().getString(R.string.prompt))
				.setContentText(getResources().getString(R.string.get_rercord_list_prompt_1) + "\n"+ getResources().getString(R.string.get_rercord_list_prompt_2))
				.setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
					@Override
					public void onClick(PromptDialog dialog) {
						dialog.dismiss();
						// Assigns the outer field, not the callback's dialog parameter, so the
						// receiver can later dismiss this loading dialog.
						DeviceUseReocrdSynchronizeActivity.this.dialog = new LoadingDialogN(DeviceUseReocrdSynchronizeActivity.this,getResources().getString(R.string.get_syn_device_data));
						DeviceUseReocrdSynchronizeActivity.this.dialog.setCancelable(true);
						DeviceUseReocrdSynchronizeActivity.this.dialog.setCanceledOnTouchOutside(true);
						DeviceUseReocrdSynchronizeActivity.this.dialog.show();
						getDeviceUseList();
					}
				}).setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
					@Override
					public void onClick(PromptDialog dialog) {
						dialog.dismiss();
						finish();
					}
				}).show();
		// The prompt cannot be dismissed by back or an outside tap, so the user must either start
		// loading or leave the screen.
		promptDialog.setCancelable(false);
		promptDialog.setCanceledOnTouchOutside(false);
	}

	public void getDeviceUseList() {

		// Only starts the request; the loading dialog set up in showPromote stays up until a
		// "useRecord", "DisConnect" or "ReadTimeout" broadcast dismisses it.
		AFactory.startUseDeviceActivity.getDeviceUseList();
	}

	public void setUseRecords() {
	}

	private void buildsynDialog() {
		synchronizedialog = new Dialog(DeviceUseReocrdSynchronizeActivity.this, R.style.CheckingDialogStyle);
		View view = LayoutInflater.from(DeviceUseReocrdSynchronizeActivity.this).inflate(R.layout.alert_synchronize_record, null);
		synchronizedialog.setContentView(view);
		Window window = synchronizedialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog width is 60% of the display width, cast to int; for example a 1080-pixel
		// display gives 648.
		lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.6);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		synchronizedialog.setCanceledOnTouchOutside(true);
		synchronizedialog.setCancelable(true);
		TextView tv_stop = (TextView) view.findViewById(R.id.tv_stop);
		tv_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("cancleSynUseRecord");
				// setPackage limits the cancel broadcast to this app's own receivers.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				// Clears the selection before finishing so no pending record stays in selectlist.
				selectlist.clear();
				synchronizedialog.dismiss();
				finish();
			}
		});
	}

	private void initView() {
		have_no_userecord = (TextView) findViewById(R.id.have_no_userecord);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		all_select = (TextView) findViewById(R.id.all_select);
		all_select.setOnClickListener(this);
		cancle_all_select = (TextView) findViewById(R.id.cancle_all_select);
		cancle_all_select.setOnClickListener(this);
		synchronize_tv = (TextView) findViewById(R.id.synchronize_tv);
		synchronize_tv.setOnClickListener(this);
		//列表的展示：
		recyclerView = (RecyclerView) findViewById(R.id.recycle_record);
        this.manager = new LinearLayoutManager(this);
		// The adapter gets the same modelBeanList instance that the receiver later fills.
		adapter = new DeviceUseRecordAdapter(DeviceUseReocrdSynchronizeActivity.this, modelBeanList);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(this.manager);
		// This callback hides the nested record list and shows the zhankai icon; the unfold callback
		// below does the reverse.
		this.adapter.setFoldRecordList(new DeviceUseRecordAdapter.foldRecordList() {
			@Override
			public void fold(View view, int position, CommonViewHolder holder) {
				RecyclerView recycleData = (RecyclerView) holder.getView(R.id.recycle_data);
				ImageView yincang = (ImageView) holder.getView(R.id.yincang);
				ImageView zhankai = (ImageView) holder.getView(R.id.zhankai);
				yincang.setVisibility(View.GONE);
				zhankai.setVisibility(View.VISIBLE);
				recycleData.setVisibility(View.GONE);
			}
		});
		this.adapter.setUnfoldRecordList(new DeviceUseRecordAdapter.unfoldRecordList() {
			@Override
			public void unfold(View view, int position, CommonViewHolder holder) {
				RecyclerView recycleData = (RecyclerView) holder.getView(R.id.recycle_data);
				ImageView yincang = (ImageView) holder.getView(R.id.yincang);
				ImageView zhankai = (ImageView) holder.getView(R.id.zhankai);
				yincang.setVisibility(View.VISIBLE);
				zhankai.setVisibility(View.GONE);
				recycleData.setVisibility(View.VISIBLE);
			}
		});
		// Long-pressing a record in a nested list passes its list, adapter, holder and position to
		// innerDelete.
		this.adapter.setOnChildItemLongClickListener(new DeviceUseRecordAdapter.OnChildItemLongClickListener() {
			@Override
			public void onChildItemLongClick(List<DeviceUseRecord.ModelBean.UseRecord> useRecords, DeviceUseRecordDetailAdapter adapter, DeviceUseRecord.ModelBean.UseRecord useRecord, CommonViewHolder holder, int position) {
               //长按事件
				innerDelete(useRecords,adapter,useRecord,holder,position);
			}
		});
	}

	public void innerDelete(List<DeviceUseRecord.ModelBean.UseRecord> useRecords, DeviceUseRecordDetailAdapter adapter, DeviceUseRecord.ModelBean.UseRecord useRecord, CommonViewHolder holder, int position) {


	}

	private void registerDisconnectBroadcast() {
		disconnectrecevier = new MyReceiver();
		IntentFilter si = new IntentFilter();
		si.addAction("DisConnect");
		// On API 33 and above every receiver here is registered with an explicit not-exported
		// flag; the test > 32 used in two methods is the same as >= 33.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(disconnectrecevier, si, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(disconnectrecevier, si);
		}
	}

	private void registerListBroadcast() {//注册接收准备同步数据的广播
		listreceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("useRecord");
		if (Build.VERSION.SDK_INT > 32) {
			registerReceiver(listreceiver, intentFilter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(listreceiver, intentFilter);
		}

	}

	private void registerStatusBroadcast() {//注册接收单条记录同步完成的广播
		statusreceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("synfinish");
		if (Build.VERSION.SDK_INT > 32) {
			registerReceiver(statusreceiver, intentFilter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(statusreceiver, intentFilter);
		}

	}

	private void registerDetailListBroadcast() {//注册接收同步完成的广播
		detailreceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Synchronizationcompleted");
		if (Build.VERSION.SDK_INT >= 33) {
			// The flag is passed as a literal rather than the named constant used in
			// registerDisconnectBroadcast.
			registerReceiver(detailreceiver, intentFilter, 4);
		}else{
			registerReceiver(detailreceiver, intentFilter);
		}
	}

	private void registerTimeOutBroadcast() {//注册接收数据超时的广播
		timeoutreceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ReadTimeout");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(timeoutreceiver, intentFilter, 4);
		}else{
			registerReceiver(timeoutreceiver, intentFilter);
		}
	}


	//断开连接的提示框
	private void showDisConnectDialog() {
		// The OK button opens MainActivity and finishes this screen, so no further choice is
		// offered after a disconnect.
		PromptDialog mPromptDialog = new PromptDialog(this);
		mPromptDialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO).setAnimationEnable(true).setTitleText(this.getResources().getString(R.string.prompt)).setContentText(this.getResources().getString(R.string.device_disconnected)).setPositiveListener(R.string.ok, new PromptDialog.OnPositiveListener() {
			@Override
			public void onClick(PromptDialog dialog) {
				dialog.dismiss();
				Intent intent = new Intent(DeviceUseReocrdSynchronizeActivity.this, MainActivity.class);
				DeviceUseReocrdSynchronizeActivity.this.startActivity(intent);
				finish();
			}
		}).show();

		// Not cancellable, so the user has to press OK to leave.
		mPromptDialog.setCancelable(false);
		mPromptDialog.setCanceledOnTouchOutside(false);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout:
				finish();
				break;
			case R.id.all_select:
				selectlist.clear();
				all_select.setVisibility(View.GONE);
				cancle_all_select.setVisibility(View.VISIBLE);
				// Only records not yet uploaded get select state 1; uploaded records keep whatever
				// state they had.
				for (int i = 0; i < modelBeanList.size(); i++) {
					useRecords = modelBeanList.get(i).getUseRecords();
					for (int j = 0; j < useRecords.size(); j++) {
						DeviceUseRecord.ModelBean.UseRecord useRecord = useRecords.get(j);
						if (!useRecord.isUpload()){
                            useRecord.setSelect(1);
						}

					}
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.cancle_all_select:
				selectlist.clear();
				all_select.setVisibility(View.VISIBLE);
				cancle_all_select.setVisibility(View.GONE);
				// Unlike select-all, this resets every record to 0, uploaded ones included.
				for (int i = 0; i < modelBeanList.size(); i++) {
					useRecords = modelBeanList.get(i).getUseRecords();
					for (int j = 0; j < useRecords.size(); j++) {
						useRecords.get(j).setSelect(0);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.synchronize_tv:
				// Collects every record in state 1 into selectlist; useTime must be a numeric
				// string, because Integer.parseInt throws on anything else.
				List<Integer> timetotal = new ArrayList<>();
				for (int i = 0; i < modelBeanList.size(); i++) {
					DeviceUseRecord.ModelBean modelBean = modelBeanList.get(i);
					for (int j = 0; j < modelBean.getUseRecords().size(); j++) {
						DeviceUseRecord.ModelBean.UseRecord useRecord = modelBean.getUseRecords().get(j);
						if (useRecord.getSelect() == 1) {
							String useTime = useRecord.getUseTime();
							Log.e("test0408", "useTime=" + useTime);
							timetotal.add(Integer.parseInt(useTime));
							selectlist.add(useRecord);
						}
					}
				}
				// The total is only logged; for example use times "30" and "45" give 75.
				int sumtime = 0;
				for (int i = 0; i < timetotal.size(); i++) {
					Log.e("timetotal", "timetotal=" + timetotal.get(i));
					sumtime += timetotal.get(i);
				}
				Log.e("test0408", "sumtime=" + sumtime);
				// An empty selection only shows a toast, and no broadcast is sent.
				if (selectlist.size() == 0) {
					ToastUtil.showToast(this, R.string.select_data_to_sync);
				} else {
					promptDialog = new PromptDialog(this);
					promptDialog
							.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
							.setAnimationEnable(true)
							.setTitleText(getResources().getString(R.string.prompt))
							.setContentText(getResources().getString(R.string.sync_attention_1) + "\n" + getResources().getString(R.string.sync_attention_2))
							.setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
								@Override
								public void onClick(PromptDialog dialog) {
									// The sync dialog is only shown while the activity is neither
									// destroyed nor finishing; otherwise the confirmation does
									// nothing, not even dismiss itself.
									if (!isDestroyed()) {
										if (!isFinishing()) {
											synchronizedialog.show();
											for (int i = 0; i < selectlist.size(); i++) {
												DeviceUseRecord.ModelBean.UseRecord useRecord = selectlist.get(i);
												// State 2 marks records as in progress; a matching
												// "synfinish" broadcast later moves them to 3.
												useRecord.setSelect(2);//同步中的状态
											}
											adapter.notifyDataSetChanged();
											Intent intent = new Intent();
											intent.setAction("getUseRecordByTime");
											intent.setPackage(getPackageName());
											// The selected records travel in the "timestamplist"
											// extra of a broadcast scoped to this package.
											intent.putExtra("timestamplist", selectlist);
											sendBroadcast(intent);
											dialog.dismiss();
										}
									}

								}
							}).setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
								@Override
								public void onClick(PromptDialog dialog) {
									dialog.dismiss();
									// Cancelling drops the selection but leaves each record's
									// select state at 1.
									selectlist.clear();
								}
							}).show();
					promptDialog.setCancelable(false);
					promptDialog.setCanceledOnTouchOutside(false);
				}

				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receivers registered in onCreate are released here; a receiver left registered would
		// keep references to this destroyed activity.
		selectlist.clear();
		unregisterReceiver(disconnectrecevier);
		unregisterReceiver(listreceiver);
		unregisterReceiver(statusreceiver);
		unregisterReceiver(detailreceiver);
		unregisterReceiver(timeoutreceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * One class serves all five registrations and dispatches on the action; each instance only
	 * gets the action in its own filter.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A read timeout and a disconnect are handled the same way: close any loading dialog
			// and show the disconnect prompt.
			if (intent.getAction().equals("ReadTimeout")) {
				if (dialog != null) {
					dialog.dismiss();
				}
				showDisConnectDialog();
			} else if (intent.getAction().equals("DisConnect")) {
				if (dialog != null) {
					dialog.dismiss();
				}
				showDisConnectDialog();
			} else if (intent.getAction().equals("Synchronizationcompleted")) {
				// The sync dialog is checked for showing because completion can arrive after the
				// user has already dismissed it.
				if (synchronizedialog != null && synchronizedialog.isShowing()) {
					synchronizedialog.dismiss();
				}
				ToastUtil.showToast(DeviceUseReocrdSynchronizeActivity.this, R.string.synchronous_sucess);
				finish();
			} else if (intent.getAction().equals("synfinish")) {
				// The "time" extra is compared with each selected record's start time; every match
				// moves to state 3, and a time that matches nothing leaves the list as it was.
				String time = intent.getStringExtra("time");
				for (int i = 0; i < selectlist.size(); i++) {
					DeviceUseRecord.ModelBean.UseRecord useRecord = selectlist.get(i);
					if (time.equals(useRecord.getStartTime())) {
						useRecord.setSelect(3);
					}
				}
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("useRecord")) {//准备同步的数据广播
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The payload is a JSON array; a JSONException here is caught at the end and
				// leaves the lists as they were.
				useresult = intent.getStringExtra("usearray");
				Log.e("useresult", "" + useresult);
				try {
					JSONArray jsonArray = new JSONArray(useresult);
					Log.e("jsonArray", "-------" + jsonArray);
					List<DeviceSynJsonData.ParBean> parBeans = new ArrayList<>();
					GsonBuilder gsonBuilder = new GsonBuilder();
					// StringConverter is registered for String fields, so every string value in
					// the payload is read through it.
					gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
					Gson gson = gsonBuilder.create();
					Type type = new TypeToken<List<DeviceSynJsonData.ParBean>>() {
					}.getType();
					parBeans = gson.fromJson(jsonArray.toString(), type);
					List<String> dnCt = new ArrayList<>();
					List<String> rdLs = new ArrayList<>();
					List<String> usTm = new ArrayList<>();
					// Each bean carries three parallel lists (dnCt, rdLs and usTm), which are
					// flattened so that index i of each belongs to the same record.
					for (int i = 0; i < parBeans.size(); i++) {
						DeviceSynJsonData.ParBean parBean = parBeans.get(i);
						dnCt.addAll(parBean.getDnCt());
						rdLs.addAll(parBean.getRdLs());
						usTm.addAll(parBean.getUsTm());
					}

					// Records are built per rdLs entry, so usTm and dnCt must have at least as
					// many entries as rdLs or get(i) throws.
					for (int i = 0; i < rdLs.size(); i++) {
						DeviceUseRecord.ModelBean.UseRecord useRecord = new DeviceUseRecord.ModelBean.UseRecord();
						useRecord.setStartTime(rdLs.get(i));
						useRecord.setUseTime(usTm.get(i));
						useRecord.setMaxDepth(dnCt.get(i));
						useRecord.setSelect(0);
						useRecordList.add(useRecord);
					}
					// Records are sorted by time before grouping, so both the date keys and each
					// group's records follow that order.
					List<DeviceUseRecord.ModelBean.UseRecord> useRecords = SortByTimeUtils.tobesyncsortbytime(useRecordList);
					List<String> stringlist = new ArrayList<>();

					for (int i = 0; i < useRecords.size(); i++) {
						DeviceUseRecord.ModelBean.UseRecord nosynUesrecord = useRecords.get(i);
						String startTime = nosynUesrecord.getStartTime();
						// A record counts as uploaded when its start time equals the string form
						// of a log timestamp; for example a log timestamp of 12345 matches a start
						// time of "12345".
						if (ListHelper.isValidCollection(mTimeStampList)) {
							for (int j = 0; j < mTimeStampList.size(); j++) {
                                 if (startTime.equals(""+mTimeStampList.get(j).getLogTimestamp()+"")){
									 nosynUesrecord.setUpload(true);
									 Log.i(TAG, "onReceive: useRecord.setUpload(true)");
									 break;

								 }
							}

						}
						// Every sorted record is kept, uploaded or not; the upload flag only stops
						// select-all from selecting it.
						nouseRecordList.add(nosynUesrecord);
					}

					for (int i = 0; i < nouseRecordList.size(); i++) {
						// The grouping key is the first 10 characters of the formatted start time,
						// so start times must be numeric strings within int range.
						String time = TimestampToStringUtils.timestampToString(Integer.parseInt(nouseRecordList.get(i).getStartTime())).substring(0, 10);
						stringlist.add(time);
					}
					// The LinkedHashSet removes duplicate keys and keeps the records' sorted order;
					// the sorted result below is only logged.
					LinkedHashSet hashSet = new LinkedHashSet(stringlist);
					stringlist.clear();
					stringlist.addAll(hashSet);

					Log.e("stringlist", SortByTimeUtils.dateCompare(stringlist).toString());
					// The empty-state text replaces the list when no records were received.
					if (nouseRecordList.size() > 0) {
						have_no_userecord.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					} else {
						have_no_userecord.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
					// Builds one bean per distinct key and collects into it every record whose
					// formatted start time yields the same key; two records with equal first 10
					// characters land in the same bean.
					for (int j = 0; j < stringlist.size(); j++) {
						String createTime = stringlist.get(j);
						DeviceUseRecord.ModelBean modelBean = new DeviceUseRecord.ModelBean();
						modelBean.setCreateTime(createTime);
						List<DeviceUseRecord.ModelBean.UseRecord> daorecodeList = new ArrayList<>();
						for (int k = 0; k < nouseRecordList.size(); k++) {
							DeviceUseRecord.ModelBean.UseRecord nosynUesrecord = nouseRecordList.get(k);
							String data = TimestampToStringUtils.timestampToString(Integer.parseInt(nosynUesrecord.getStartTime())).substring(0, 10);

							if (createTime.equals(data)) {
								daorecodeList.add(nosynUesrecord);

							}
						}
						modelBean.setUseRecords(daorecodeList);
						modelBeanList.add(modelBean);
						Log.e("test", "" + modelBeanList.size());
					}
					// setList is handed the same list the adapter was built with, and the refresh
					// redraws the new groups.
					adapter.setList(modelBeanList);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
