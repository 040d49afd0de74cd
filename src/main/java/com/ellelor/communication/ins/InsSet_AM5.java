/*
 * Wraps a static BLE manager for a single device so the rest of the app deals only in plain
 * arguments and JSON strings. Public methods turn app-level values into protocol model objects and
 * forward them to ble.BLEManager. Listener fields turn the manager's events back into JSON text,
 * which goes to InsCallback.onNotify tagged with deviceId, deviceName and an action string. The
 * constructor registers every listener and onDestory unregisters the same set, so an instance
 * reports events only between those two calls. Two pending flags are shared between the setters
 * and onSettingResult, so that time and alarm results are reported only after this instance asked
 * for them.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.google.gson.Gson;
import com.vallelia.ble.callback.AppControlDeviceCallBack.AppControlType;
import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.callback.SettingCallBack;
import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.callback.UnbindCallBack;
import com.vallelia.ble.protocol.model.Alarm;
import com.vallelia.ble.protocol.model.BasicInfo;
import com.vallelia.ble.protocol.model.BatteryInfo;
import com.vallelia.ble.protocol.model.Goal;
import com.vallelia.ble.protocol.model.HIDInfo;
import com.vallelia.ble.protocol.model.HandWearMode;
import com.vallelia.ble.protocol.model.HeartRateInterval;
import com.vallelia.ble.protocol.model.HeartRateMeasureMode;
import com.vallelia.ble.protocol.model.IncomingCallInfo;
import com.vallelia.ble.protocol.model.LiveData;
import com.vallelia.ble.protocol.model.LongSit;
import com.vallelia.ble.protocol.model.NewMessageInfo;
import com.vallelia.ble.protocol.model.NotDisturbPara;
import com.vallelia.ble.protocol.model.NoticeSwitchInfo;
import com.vallelia.ble.protocol.model.QuickSportMode;
import com.vallelia.ble.protocol.model.SNInfo;
import com.vallelia.ble.protocol.model.SupportFunctionInfo;
import com.vallelia.ble.protocol.model.SystemTime;
import com.vallelia.ble.protocol.model.Units;
import com.vallelia.ble.protocol.model.UpHandGesture;
import com.vallelia.ble.protocol.model.UserInfo;
import com.ellelor.communication.model.AM5Alarm;
import com.ellelor.communication.utils.Log;

import devicedata.ActivityCountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import blecallback.AppControlCallback;
import blecallback.HealthDataCallback;
import blecallback.NoticeCallback;
import blecallback.SettingResultCallback;

import healthdata.ActivityData;
import healthdata.BloodPressureData;
import healthdata.BloodPressureItem;
import healthdata.HeartRateData;
import healthdata.HeartRateItem;
import healthdata.SleepData;
import healthdata.SleepItem;
import healthdata.SportData;
import healthdata.SportItem;

public class InsSet_AM5 {

	/**
	 * Receives every notification this class produces; the listeners call it without a null check,
	 * so it must be non-null.
	 */
	private InsCallback insCallback;
	/**
	 * Set by both setTime overloads and cleared by any TIME setting result, so a TIME result that
	 * no setTime call preceded is dropped silently.
	 */
	private boolean timeSetPending = false; //是否正在进行时间设置
	/**
	 * Set by setAlarm and cleared by any ALARM setting result, mirroring timeSetPending.
	 */
	private boolean alarmSetPending = false;//是否正在进行闹钟设置
	private Context context;	
	/**
	 * deviceId and deviceName are passed unchanged as the first two arguments of every onNotify
	 * call, so the receiver can tell devices apart.
	 */
	private String deviceId;
	private String deviceName;
	
	/**
	 * Instance field initializers run before the constructor body, so all nine listener fields are
	 * already non-null when registerCallbacks runs here.
	 */
	public InsSet_AM5(Context context, String deviceId, String deviceName, InsCallback insCallback) {
		this.context = context;
		this. insCallback = insCallback;
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		registerCallbacks();
	}
	
	
	/**
	 * Registers no listener of its own; the outcome can reach the caller only through
	 * bindCallback, as action_user_bind.
	 */
	public void bindDevice() {
		ble.BLEManager.bind();
	}

	public void getActivityCount() {
		ble.BLEManager.getActivityCount();
	}

	public void getBasicInfo() {
		ble.BLEManager.getBasicInfo();
	}

	/**
	 * The reply is handled by deviceInfoCallback.onGetFunctionTable, which reports it as
	 * action_function_support.
	 */
	public void getFunctionInfo() {
		ble.BLEManager.getFunctionTable();
	}

	public void getLiveData() {
		ble.BLEManager.getLiveData();
	}

	public void getMacAddress() {
		ble.BLEManager.getMacAddress();
	}

	/**
	 * The only query here that returns its answer directly rather than through a listener.
	 */
	public boolean isBind() {
		return ble.BLEManager.isBind();
	}

	/**
	 * Unregisters exactly the nine listeners that registerCallbacks registered, in the same order;
	 * after this the instance no longer reports events.
	 */
	public void onDestory() {
		ble.BLEManager.unregisterBindCallBack(bindCallback);
		ble.BLEManager.unregisterUnbindCallBack(unbindCallback);
		ble.BLEManager.unregisterGetDeviceInfoCallBack(deviceInfoCallback);
		ble.BLEManager.unregisterSettingCallBack(settingCallback);
		ble.BLEManager.unregisterDeviceNoticeCallBack(noticeCallback);
		ble.BLEManager.unregisterAppControlCallBack(appControlCallback);
		ble.BLEManager.unregisterSyncConfigCallBack(configSyncCallback);
		ble.BLEManager.unregisterSyncHealthCallBack(healthSyncCallback);
		ble.BLEManager.unregisterSyncActivityCallBack(activitySyncCallback);
		
	}

	public void reboot() {
		ble.BLEManager.reboot();
	}

	/**
	 * The flag is raised before the request is built, so a later ALARM result is reported. A null
	 * list throws at size() with the flag already set; an empty list sends an empty alarm list.
	 */
	public void setAlarm(List<AM5Alarm> alarmList) {
		alarmSetPending = true;
		// Each AM5Alarm is copied field by field into a fresh protocol Alarm, keeping the list
		// order.
		List<Alarm> alarms = new ArrayList<Alarm>();
		for (int i = 0; i < alarmList.size(); i++) {
			AM5Alarm am5 = alarmList.get(i);
			Alarm alarm = new Alarm();
			alarm.setAlarmId(am5.getAlarmId());
			alarm.setAlarmHour(am5.getAlarmHour());
			alarm.setAlarmMinute(am5.getAlarmMinute());
			alarm.setAlarmType(am5.getAlarmType());
			alarm.setOnOff(am5.getOn_off());
			alarm.setWeekRepeat(am5.getWeekRepeat());
			alarms.add(alarm);
		}
		ble.BLEManager.setAlarm(alarms);
	}

	/**
	 * The text must parse as a decimal int, for example "8000" gives 8000; anything else throws
	 * NumberFormatException and nothing is sent.
	 */
	public void setGoal(String goal) {
		Goal gl = new Goal();
		gl.sport_step = Integer.parseInt(goal);
		ble.BLEManager.setGoal(gl);
	}

	/**
	 * 0 selects SAVED_HAND_MODE and 1 selects DEFAULT_HAND_MODE; any other value leaves mode.hand
	 * unassigned by this method and is still sent.
	 */
	public void setHandWearMode(int type) {
		HandWearMode mode = new HandWearMode();
		if (type == 0) {
			mode.hand = HandWearMode.SAVED_HAND_MODE;
		} else if (type == 1) {
			mode.hand = HandWearMode.DEFAULT_HAND_MODE;
		}
		ble.BLEManager.setHandWearMode(mode);
	}

	public void setHeartRateInterval(int burn_fat, int aerobic, int limit, int max) {
		HeartRateInterval heartRateInterval = new HeartRateInterval();
		heartRateInterval.burnFatThreshold = burn_fat;// The threshold for burning fat
		heartRateInterval.aerobicThreshold = aerobic;// Aerobic threshold
		heartRateInterval.limintThreshold = limit;// Limit threshold
		heartRateInterval.userMaxHR = max;// Maximum heart rate of the user
		ble.BLEManager.setHeartRateInterval(heartRateInterval);
	}

	/**
	 * mode 0, 1 and 2 map to hasTimeRange codes 170, 85 and 136, and any other mode leaves
	 * hasTimeRange unassigned. The raw mode is also copied. The four time fields are filled only
	 * when setting is 1; for example mode 1 with setting 0 sends hasTimeRange 85 and leaves the
	 * times untouched.
	 */
	public void setHeartRateMode(int setting, int mode, int startHour, int startMin, int endHour, int endMin) {
		HeartRateMeasureMode mHeartRateMeasureMode = new HeartRateMeasureMode();
		if (mode == 0) {
			mHeartRateMeasureMode.hasTimeRange = 170;
		} else if (mode == 1) {
			mHeartRateMeasureMode.hasTimeRange = 85;
		} else if (mode == 2) {
			mHeartRateMeasureMode.hasTimeRange = 136;
		}
		if (setting == 1) {
			mHeartRateMeasureMode.startHour = startHour;
			mHeartRateMeasureMode.startMinute = startMin;
			mHeartRateMeasureMode.endHour = endHour;
			mHeartRateMeasureMode.endMinute = endMin;
		}
		mHeartRateMeasureMode.mode = mode;
		ble.BLEManager.setHeartRateMeasureMode(mHeartRateMeasureMode);
	}

	public void setIncomingCallInfo(String name, String phoneNumber) {
		IncomingCallInfo incomingCallInfo = new IncomingCallInfo();
		incomingCallInfo.name = name;
		incomingCallInfo.phoneNumber = phoneNumber;
		ble.BLEManager.setIncomingCallInfo(incomingCallInfo);
	}

	public void setLongSit(int remindTimeDuration, int longSit, int lunchStartHour, int lunchStartMinute,
			int lunchEndHour, boolean on_off, boolean[] weekRepeat) {
		LongSit sit = new LongSit();
		sit.setRemindTimeDuration(remindTimeDuration);
		sit.setLongSit(longSit);
		sit.setLunchStartHour(lunchStartHour);
		sit.setLunchStartMinute(lunchStartMinute);
		sit.setLunchEndHour(lunchEndHour);
		sit.setOnOff(on_off);
		sit.setWeekRepeat(weekRepeat);
		ble.BLEManager.setLongSit(sit);
	}

	/**
	 * App types 0, 1 and 2 become protocol types 1, 2 and 3, a shift by one; any other type leaves
	 * msg.type unassigned while name, number and content are still sent.
	 */
	public void setNewMessageDetailInfo(int type, String name, String number, String content) {
		NewMessageInfo msg = new NewMessageInfo();
		switch (type) {
		case 0:
			msg.type = 1;
			break;

		case 1:
			msg.type = 2;
			break;

		case 2:
			msg.type = 3;
			break;

		default:
			break;
		}
		msg.name = name;
		msg.number = number;
		msg.content = content;
		ble.BLEManager.setNewMessageInfo(msg);
	}

	/**
	 * The switch is encoded as 170 for on and 85 for off, the same pair toSetUpHandGesture uses
	 * for onOff.
	 */
	public void setNotDisturbPara(boolean on_off, int startHour, int startMin, int endHour, int endMin) {
		NotDisturbPara notDisturbP = new NotDisturbPara();
		notDisturbP.onOFf = on_off? 170 : 85;
		notDisturbP.startHour = startHour;
		notDisturbP.startMinute = startMin;
		notDisturbP.endHour = endHour;
		notDisturbP.endMinute = endMin;
		ble.BLEManager.setNotDisturbPara(notDisturbP);
	}

	public void setQuickSportMode(QuickSportMode mode) {
		ble.BLEManager.setQuickSportMode(mode);
	}

	public void setStopInComingCall() {
		ble.BLEManager.setStopIncomingCall();
	}

	/**
	 * Every argument must parse as an int or NumberFormatException is thrown before anything is
	 * sent. The weekday is lowered by one, so week "1" is sent as 0.
	 */
	public void setTime(String year, String month, String day, String hour, String min, String sec, String week) {
		SystemTime time = new SystemTime();
		time.year = Integer.parseInt(year);
		time.monuth = Integer.parseInt(month);
		time.day = Integer.parseInt(day);
		time.hour = Integer.parseInt(hour);
		time.minute = Integer.parseInt(min);
		time.second = Integer.parseInt(sec);
		time.week = Integer.parseInt(week) - 1;
		ble.BLEManager.setTime(time);
		// The flag is raised only after the request is handed over, so a parse failure leaves it
		// unchanged.
		timeSetPending = true;
	}

	/**
	 * Sends no values of its own; the flag is raised first so the TIME result is reported as
	 * action_set_time.
	 */
	public void setTime() {
		timeSetPending = true;
		ble.BLEManager.setCurrentTime();
	}

	/**
	 * Changes only one unit field and resends the whole Units object. unitType selects the field
	 * and dist supplies its value, whatever that field means. For example, unitType 4 with dist 2
	 * sets language to 2 and keeps the other seven fields at their last saved values. An unknown
	 * unitType resends the saved values unchanged.
	 */
	public void setUnit(int unitType, int dist) {
		// 上一次设置的数据
		Units lastingUnits = ble.LocalDataManager.getUnits();

		// With no saved Units, all eight fields start at 0, so the fields not chosen are still
		// sent with defined values.
		if (lastingUnits == null) {
			lastingUnits = new Units();
			lastingUnits.dist = 0;
			lastingUnits.weight = 0;
			lastingUnits.temp = 0;
			lastingUnits.stride = 0;
			lastingUnits.language = 0;
			lastingUnits.timeMode = 0;
			lastingUnits.strideRun = 0;
			lastingUnits.strideGPSCal = 0;
		}

		switch (unitType) {

		case 0: // 距离单位
			lastingUnits.dist = dist;
			break;

		case 1: // 体重单位
			lastingUnits.weight = dist;
			break;

		case 2: // 温度单位
			lastingUnits.temp = dist;
			break;

		case 3: // 步长
			lastingUnits.stride = dist;
			break;

		case 4: // 语言
			lastingUnits.language = dist;
			break;

		case 5: // 时间制式
			lastingUnits.timeMode = dist;
			break;

		case 6: // 跑步步长
			lastingUnits.strideRun = dist;
			break;

		case 7: // GPS 步长
			lastingUnits.strideGPSCal = dist;
			break;

		default:
			break;
		}

		ble.BLEManager.setUnit(lastingUnits);

	}

	/**
	 * Builds the same UserInfo as setUserInfoPending; the two differ only in which manager method
	 * receives it.
	 */
	public void setUserInfo(int year, int month, int day, int weight, int height, int gender) {
		UserInfo userInfo = new UserInfo();
		userInfo.year = year;
		userInfo.month = month;
		userInfo.day = day;
		userInfo.weight = weight;
		userInfo.height = height;
		userInfo.gender = gender;
		ble.BLEManager.setUserInfo(userInfo);
	}

	public void setUserInfoPending(int year, int month, int day, int weight, int height, int gender) {
		UserInfo userInfo = new UserInfo();
		userInfo.year = year;
		userInfo.month = month;
		userInfo.day = day;
		userInfo.weight = weight;
		userInfo.height = height;
		userInfo.gender = gender;
		ble.BLEManager.setUserInfoPending(userInfo);
	}

	/**
	 * The three stop methods pair with the sync methods below. Each sync reports its progress
	 * through its listener, with status 1 when stopped.
	 */
	public void stopSyncActivityData() {
		ble.BLEManager.stopSyncActivityData();
	}

	public void stopSyncConfigData() {
		ble.BLEManager.stopSyncConfigData();
	}

	public void stopSyncHealthData() {
		ble.BLEManager.stopSyncHealthData();
	}

	/**
	 * Progress comes back through activitySyncCallback as action_sync_activity, and the data
	 * itself as action_sync_activity_data.
	 */
	public void syncActivityData() {
		ble.BLEManager.syncActivityData();
	}

	public void syncConfigData() {
		ble.BLEManager.syncConfigData();
	}

	public void syncHealthData() {
		ble.BLEManager.syncHealthData();
	}

	/**
	 * onOff uses 170 and 85, while hasTimeRange here uses 1 and 0, unlike the codes in
	 * setHeartRateMode. showSecond is always parsed. The four time strings are parsed only when
	 * hasTimeRange is true, so they may be null otherwise; any non-numeric string that is parsed
	 * throws NumberFormatException.
	 */
	public void toSetUpHandGesture(boolean on_off, boolean hasTimeRange, String showSecond, String startHour, String startMin,
			String endHour, String endMin) {
		UpHandGesture upHandGesture = new UpHandGesture();
		upHandGesture.onOff = on_off? 170 : 85;
		upHandGesture.hasTimeRange = hasTimeRange? 1 : 0;
		upHandGesture.showSecond = Integer.parseInt(showSecond);
		if (hasTimeRange) {
			upHandGesture.startHour = Integer.parseInt(startHour);
			upHandGesture.startMinute = Integer.parseInt(startMin);
			upHandGesture.endHour = Integer.parseInt(endHour);
			upHandGesture.endMinute = Integer.parseInt(endMin);
		}
		ble.BLEManager.setUpHandGesture(upHandGesture);
	}

	public void unBindDevice() {
		ble.BLEManager.unbind();
	}
	
	/**
	 * Called only from the constructor; each registration has a matching unregister call in
	 * onDestory.
	 */
	private void registerCallbacks() {
		ble.BLEManager.registerBindCallBack(bindCallback);
		ble.BLEManager.registerUnbindCallBack(unbindCallback);
		ble.BLEManager.registerGetDeviceInfoCallBack(deviceInfoCallback);
		ble.BLEManager.registerSettingCallBack(settingCallback);
		ble.BLEManager.registerDeviceNoticeCallBack(noticeCallback);
		ble.BLEManager.registerAppControlCallBack(appControlCallback);
		ble.BLEManager.registerSyncConfigCallBack(configSyncCallback);
		ble.BLEManager.registerSyncHealthCallBack(healthSyncCallback);
		ble.BLEManager.registerSyncActivityCallBack(activitySyncCallback);
	}

	/**
	 * 绑定回调
	 */
	private BindCallBack.Listener bindCallback = new BindCallBack.Listener() {

		// Status codes used throughout this class are 0 for start, 1 for stop, 2 for progress, 3
		// for success, 4 for failure and 5 for cancel. Bind results bypass notifyCallback but pass
		// the same arguments to onNotify.
		@Override
		public void onSuccess() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 3);
				mJsonObject.put("action", "action_user_bind");
				mJsonObject.put("description", "no error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			insCallback.onNotify(deviceId,  deviceName, "action_user_bind", mJsonObject.toString());
		}

		@Override
		public void onFailed(BindCallBack.BindFailedError bindFailedError) {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 4);
				mJsonObject.put("action", "action_user_bind");
				mJsonObject.put("description", bindFailedError);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			insCallback.onNotify(deviceId,  deviceName, "action_user_bind", mJsonObject.toString());
		}

		// onNeedAuth and onReject send nothing, so in those cases the caller gets no
		// action_user_bind notification at all.
		@Override
		public void onNeedAuth() {

		}

		@Override
		public void onReject() {

		}

		@Override
		public void onCancel() {
			// Cancellation is reported with status 5, a code that appears only in this handler.
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 5);
				mJsonObject.put("action", "action_user_bind");
				mJsonObject.put("description", "bind cancel");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			insCallback.onNotify(deviceId,  deviceName, "action_user_bind", mJsonObject.toString());
		}
	};

	/**
	 * 解绑回调
	 */
	private UnbindCallBack.Listener unbindCallback = new UnbindCallBack.Listener() {
		// Uses the same status codes as binding, under its own action, and reports success and
		// failure only.
		@Override
		public void onSuccess() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 3);
				mJsonObject.put("action", "action_user_unbind");
				mJsonObject.put("description", "no error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			insCallback.onNotify(deviceId,  deviceName, "action_user_unbind", mJsonObject.toString());
		}

		@Override
		public void onFailed() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 4);
				mJsonObject.put("action", "action_user_unbind");
				mJsonObject.put("description", "unBind Fail");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			insCallback.onNotify(deviceId,  deviceName, "action_user_unbind", mJsonObject.toString());
		}
	};

	/**
	 * Handles replies to the get* requests. SN, software version, notice switch, HID, time and
	 * battery replies have empty handlers and produce no notification.
	 */
	private HealthDataCallback deviceInfoCallback = new HealthDataCallback() {
		@Override
		public void onGetBasicInfo(BasicInfo basicInfo) {
			// The whole model object is serialized by Gson and sent as the content. Unlike the
			// hand-built JSON elsewhere, it has no action field; the action travels only as the
			// onNotify argument.
			String baseInfoContent = new Gson().toJson(basicInfo);
			notifyCallback(baseInfoContent, "action_basic_info");
		}

		@Override
		public void onGetSNInfo(SNInfo snInfo) {

		}

		@Override
		public void onGetDeviceSummarySoftVersionInfo(devicedata.SoftVersionInfo deviceSummarySoftVersionInfo) {

		}

		@Override
		public void onGetNoticeCenterSwitchStatus(NoticeSwitchInfo noticeSwitchInfo) {

		}

		@Override
		public void onGetHIDInfo(HIDInfo hidInfo) {

		}

		@Override
		public void onGetTime(SystemTime systemTime) {

		}

		@Override
		public void onGetFunctionTable(SupportFunctionInfo info) {
			Log.i("Am5HealthDataParser", "onGetFunctionTable");
			String functionSupport = new Gson().toJson(info);
			notifyCallback(functionSupport, "action_function_support");
		}

		@Override
		public void onGetMacAddress(String address) {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("macAddress", address.replaceAll(" ", "").toUpperCase());
				mJsonObject.put("action", "action_mac_address");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e){
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_mac_address");
		}

		@Override
		public void onGetLiveData(LiveData liveData) {
			String liveDataContent = new Gson().toJson(liveData);
			notifyCallback(liveDataContent, "action_live_data");
		}

		@Override
		public void onGetBatteryInfo(BatteryInfo batteryInfo) {

		}

		@Override
		public void onGetActivityCount(ActivityCountInfo count) {
			String activityCount = new Gson().toJson(count);
			notifyCallback(activityCount, "action_activity_count");
		}
	};

	/**
	 * Both outcomes go to onSettingResult, which picks the action string from the setting type.
	 */
	private SettingResultCallback settingCallback = new SettingResultCallback() {

		@Override
		public void onFailed(SettingCallBack.SettingType type) {
			onSettingResult(false, type);
		}

		@Override
		public void onSuccess(SettingCallBack.SettingType type) {
			onSettingResult(true, type);
		}
	};

	private NoticeCallback noticeCallback = new NoticeCallback() {

		// result is always true; the events carry no payload of their own, and onUnReadMessage
		// sends nothing.
		@Override
		public void onCalling() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("result", true);
				mJsonObject.put("action", "action_notice_comming_call");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_notice_comming_call");
		}

		@Override
		public void onUnReadMessage() {

		}

		@Override
		public void onStopCall() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("result", true);
				mJsonObject.put("action", "action_notice_comming_call_stop");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_notice_comming_call_stop");
		}

		@Override
		public void onNewMessage() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("result", true);
				mJsonObject.put("action", "action_notice_new_message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_notice_new_message");
		}

	};

	/** App 控制结果不做提示 */
	private AppControlCallback appControlCallback = new AppControlCallback() {
		@Override
		public void onSuccess(AppControlType type) {
			if (type == AppControlType.CAMERA_ENTER){

			}
		}

		@Override
		public void onFailed(AppControlType type) {
		}
	};

	/**
	 * 活动同步的回调
	 */
	private SyncCallBack.ActivityCallBack activitySyncCallback = new SyncCallBack.ActivityCallBack() {
		// Status events use codes 0, 1, 3 and 4 under action_sync_activity, while the data goes
		// out separately under its own action so receivers can tell them apart.
		@Override
		public void onSuccess() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 3);
				mJsonObject.put("action", "action_sync_activity");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_activity");
		}

		@Override
		public void onFailed() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 4);
				mJsonObject.put("action", "action_sync_activity");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_activity");
		}

		@Override
		public void onStart() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 0);
				mJsonObject.put("action", "action_sync_activity");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_activity");
		}

		@Override
		public void onStop() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 1);
				mJsonObject.put("action", "action_sync_activity");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_activity");
		}

		@Override
		public void onGetActivityData(ActivityData activityData) {
			String activityDataContent = new Gson().toJson(activityData);
			notifyCallback(activityDataContent, "action_sync_activity_data");
		}
	};

	/**
	 * Same status codes as the activity sync. There is no data hook here, so config sync sends
	 * status only.
	 */
	private SyncCallBack.ConfigCallBack configSyncCallback = new SyncCallBack.ConfigCallBack() {
		@Override
		public void onSuccess() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 3);
				mJsonObject.put("action", "action_sync_config");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_config");
		}

		@Override
		public void onFailed() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 4);
				mJsonObject.put("action", "action_sync_config");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_config");
		}

		@Override
		public void onStart() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 0);
				mJsonObject.put("action", "action_sync_config");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_config");
		}

		@Override
		public void onStop() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 1);
				mJsonObject.put("action", "action_sync_config");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_config");
		}
	};

	private SyncCallBack.HealthCallBack healthSyncCallback = new SyncCallBack.HealthCallBack() {
		// Success also carries progress 100, so a receiver that tracks progress ends at a full
		// value.
		@Override
		public void onSuccess() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 3);
				mJsonObject.put("progress", 100);
				mJsonObject.put("action", "action_sync_health_data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_health_data");
		}

		@Override
		public void onFailed() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 4);
				mJsonObject.put("description", "sync fail");
				mJsonObject.put("action", "action_sync_health_data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_health_data");
		}

		@Override
		public void onStart() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 0);
				mJsonObject.put("action", "action_sync_health_data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_health_data");
		}

		@Override
		public void onStop() {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 1);
				mJsonObject.put("action", "action_sync_health_data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_health_data");
		}

		@Override
		public void onProgress(int progress) {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("status", 2);
				mJsonObject.put("progress", progress);
				mJsonObject.put("action", "action_sync_health_data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyCallback(mJsonObject.toString(), "action_sync_health_data");
		}

		@Override
		public void onGetSportData(SportData sportData, List<SportItem> sportDataDetailList) {
			String sportContent = new Gson().toJson(sportData);
			notifyCallback(sportContent, "action_sync_health_data_sport");
		}

		@Override
		public void onGetHeartRateData(HeartRateData heartRateData, List<HeartRateItem> heartRateDetailList) {
			String heartRateContent = new Gson().toJson(heartRateData);
			notifyCallback(heartRateContent, "action_sync_health_data_heart_rate");
		}

		@Override
		public void onGetSleepData(SleepData sleepData, List<SleepItem> sleepDetailList) {
			String sleepContent = new Gson().toJson(sleepData);
			notifyCallback(sleepContent, "action_sync_health_data_sleep");
		}

		@Override
		public void onGetBloodPressureData(BloodPressureData bloodPressureData, List<BloodPressureItem> bloodPressureDetailList) {

			String bloodPressureContent = new Gson().toJson(bloodPressureData);
			notifyCallback(bloodPressureContent, "action_sync_health_data_blood_pressure");

		}
	};
	
	/**
	 * Swaps the argument order so content comes last, as onNotify expects; all listeners except
	 * bind, unbind and setting results go through here.
	 */
	private void notifyCallback(String content, String action) {
		insCallback.onNotify(deviceId, deviceName, action,  content);
	}

	/**
	 * The JSON action field holds the SettingType value itself, while the onNotify action is a
	 * mapped string. TIME and ALARM are reported only if their pending flag is set, and the flag
	 * is cleared either way. For example, a TIME failure after setTime() sends action_set_time
	 * with result false, and a second TIME result sends nothing. Types without a case send
	 * nothing.
	 */
	private void onSettingResult(boolean result, SettingCallBack.SettingType type) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("result", result);
			mJsonObject.put("action", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		switch (type) {
		case TIME:
			if (timeSetPending) {
				insCallback.onNotify(deviceId,  deviceName, "action_set_time", mJsonObject.toString());
			}
			timeSetPending = false;
			break;
		case GOAL:
			insCallback.onNotify(deviceId,  deviceName, "action_set_goal", mJsonObject.toString());
			break;
		case ALARM:
			if (alarmSetPending) {
				insCallback.onNotify(deviceId,  deviceName, "action_set_alarm", mJsonObject.toString());
			}
			alarmSetPending = false;
			break;
		case USER_INFO:
			insCallback.onNotify(deviceId,  deviceName, "action_set_user_info", mJsonObject.toString());
			break;
		case UNIT:
			insCallback.onNotify(deviceId,  deviceName, "action_set_unit", mJsonObject.toString());
			break;
		case LONG_SIT:
			insCallback.onNotify(deviceId,  deviceName, "action_set_long_sit", mJsonObject.toString());
			break;
		case HEART_RATE_MEASURE_MODE:
			insCallback.onNotify(deviceId,  deviceName, "action_set_heart_rate_measure_mode", mJsonObject.toString());
			break;
		case HEART_RATE_INTERVAL:
			insCallback.onNotify(deviceId,  deviceName, "action_set_heart_rate_interval", mJsonObject.toString());
			break;
		case HAND_MODE:
			insCallback.onNotify(deviceId,  deviceName, "action_set_hand_wear_mode", mJsonObject.toString());
			break;
		case UP_HAND_GESTURE:
			insCallback.onNotify(deviceId,  deviceName, "action_set_up_hand_gesture", mJsonObject.toString());
			break;
		case NOT_DISTURB:
			insCallback.onNotify(deviceId,  deviceName, "action_set_not_disturb", mJsonObject.toString());
			break;
		case QUICK_SPORT_MODE:
			insCallback.onNotify(deviceId,  deviceName, "action_set_sport_mode", mJsonObject.toString());
			break;
		case ONE_KEY_RESET:
			insCallback.onNotify(deviceId,  deviceName, "action_set_one_key_reset", mJsonObject.toString());
			break;
		default:
			break;
		}
	}
}
