/*
 * Handles broadcasts from the GeTui push SDK, choosing a branch by the integer "action" extra. For
 * action 10001, when the stored is_push setting is not "0", it sends a receipt to the SDK,
 * Base64-decodes the payload, and parses it into a PushModel. A type "07" message becomes a local
 * "exist_login" broadcast, and any other type becomes a status-bar notification. For action 10002,
 * it stores the client id under "token" and, when a user is logged in, uploads it on a background
 * thread. sendNotify builds the notification, using getIntent for the tap target and
 * setAlarmParams for sound and vibration.
 */
package com.albetia.yixin.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.ny.yixin.R;

import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.MessageCenterActivity;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.PushModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * 此类用于单推和群推消息的推送接收
 * </p>
 */
public class GeTuiReceiver extends BroadcastReceiver {
    /**
     * onReceive
     *
     * @param context context
     * @param intent  intent
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any action code other than 10001 or 10002 reaches the default branch and does nothing.
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            case 10001:
                // The empty branch means an is_push value of "0" drops the message completely: no
                // receipt is sent and nothing is shown.
                if (UserInfoUtils.getUserInfo(context, "is_push").equals(
                        "0")) {// 如果返回0信息 不收消息
                } else {
                    Log.i("chh",
                            "IS_PUSH =="
                                    + UserInfoUtils
                                    .getUserInfo(context, "is_push"));
                    Log.i("chh",
                            "IS_SHAKE =="
                                    + UserInfoUtils.getUserInfo(context,
                                    "is_shake"));
                    Log.i("chh",
                            "IS_VOICE =="
                                    + UserInfoUtils.getUserInfo(context,
                                    "is_vioce"));
                    // 获取透传（payload）数据
                    byte[] payload = bundle.getByteArray("payload");
                    // The task id and message id are passed, with feedback code 90001, to the
                    // SDK's receipt call below.
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");

                    // 第三方回执调用接口
                    boolean result = PushManager.getInstance()
                            .sendFeedbackMessage(context, taskid, messageid,
                                    90001);

                    // The receipt result is only printed, and the payload is handled whether the
                    // receipt succeeded or not.
                    System.out.println("第三方回执接口调用"
                            + (result ? "成功" : "失败"));

                    if (payload != null) {
                        // The raw bytes become text in the platform default charset, and the
                        // NO_WRAP Base64 decode then yields the text that ModelUtils parses into a
                        // PushModel.
                        String data = new String(payload);

                        Log.d("GetuiSdkDemo", "receiver payload : " + data);
                        data = Base64Utils.decode(data, Base64.NO_WRAP);
                        Log.i("chenyuan", "data is:" + data);
                        // Any parse exception is caught and printed, so a malformed payload
                        // produces neither a broadcast nor a notification.
                        try {
                            PushModel model = ModelUtils.setModelValues(
                                    PushModel.class, data, true);
                            if (model != null) {
                                // Type "07" goes only to in-process receivers through
                                // LocalBroadcastManager and shows no notification; every other
                                // type, known or not, goes to sendNotify.
                                if (model.getMessageType().equals("07")) {
                                    Intent i = new Intent("exist_login");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                                    Log.i("wu", "zhixing exist login");
                                } else {
                                    sendNotify(context, model);// 获取发送通知
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
            case 10002:
                /*
                 * 保存ClientID，已登录时将其与当前用户帐号关联
                 */
                final String cid = bundle.getString("clientid");

                Log.i("chenyuan", "client id==" + cid);

                // A null or empty client id is neither stored nor uploaded.
                if (!TextUtils.isEmpty(cid)) {
                    UserInfoUtils.saveUserInfo(context, "token", cid);
                    if (UserInfoUtils.isLogin(context)) {
                        // The upload runs on a new thread, so onReceive returns without waiting
                        // for UserDataManager.updateToken.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String userID = UserInfoUtils.getUserInfo(
                                        context, "user_id");
                                UserDataManager.updateToken(userID, cid);
                            }
                        }).start();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送通知消息
     *
     * @param context context
     * @param model   推送model
     */
    private void sendNotify(Context context, PushModel model) {
        // A notification is shown only when a user id is stored and it equals the message's
        // receiver uid; pushes for another account are silently ignored.
        Log.i("chh", "msgType ===" + model.getMessageType());
        String uid = UserInfoUtils.getUserInfo(context, "user_id");
        Log.i("chh", "uid ==" + uid);
        Log.i("chh", "receiverId ===" + model.getReceiverUid());
        if (!TextUtils.isEmpty(uid))
            if (uid.equals(model.getReceiverUid())) {

                // 定义通知栏管理
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The empty string is the ticker text; the title and body are set by
                // setLatestEventInfo below.
                Notification notification = new Notification(R.drawable.push,
                        "", System.currentTimeMillis());
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each push
                // overwrites the extras of the one still pending.
                PendingIntent penddiingIntent = PendingIntent.getActivity(
                        context, 0, getIntent(context, model),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // 设定通知的事件消息
                notification.setLatestEventInfo(context,
                        context.getString(R.string.tip), model.getContent(),
                        penddiingIntent);
                // 通知被点击后自动消失
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // Sound and vibration are applied after the auto-cancel flag, which is assigned
                // with "=" and would otherwise wipe other flags.
                notification = setAlarmParams(context, notification);
                // The fixed id 0 makes each new push replace the previous notification instead of
                // stacking.
                nm.notify(0, notification);
            }

    }


    /**
     * 获取点击通知后跳转的Intent
     *
     * @param context
     * @param model
     */
    private Intent getIntent(Context context, PushModel model) {
        // Types "01" to "05" open MessageCenterActivity, and "06" opens it with is_getui set to
        // true; an empty or any other type returns null.
        Intent i = null;
        String msgType = model.getMessageType();
        Log.i("chh", "msgType ===" + msgType);
        if (!TextUtils.isEmpty(msgType)) {
            if (msgType.equals("01") || msgType.equals("02")
                    || msgType.equals("03") || msgType.equals("04")
                    || msgType.equals("05")) {
                i = new Intent(context, MessageCenterActivity.class);
            } else if (msgType.equals("06")) {
                i = new Intent(context, MessageCenterActivity.class);
                i.putExtra("is_getui", true);
            }
            if (i != null)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return i;
    }

    /**
     * 设置通知参数
     *
     * @param context
     * @param noti
     */
    private Notification setAlarmParams(Context context, Notification noti) {
        Log.i("chh", "zhixing is ==");
        AudioManager volMgr = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Both values stay 0 when no quiet window is configured, so the in-window test (startTime
        // < 0 && endTime > 0) is false and nothing is suppressed.
        int startTime = 0;//设置时间段开始时间
        int endTime = 0;
        String start_time = UserInfoUtils.getUserInfo(context, "start_time");
        String end_time = UserInfoUtils.getUserInfo(context, "end_time");
        if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
            Date date = new Date();//获取当前时间
            // Today's date is prefixed to the stored HH:mm start so that "yyyy-MM-dd HH:mm" can
            // parse it into a full timestamp.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateNowStr = sdf.format(date);
            String dateStr = dateNowStr + " " + start_time;
            Log.i("chh", "dateStr is ==" + dateStr);
            Date startDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm", dateStr);//设置开始时间
            if (startDate.getTime() > System.currentTimeMillis()) {
                startDate = new Date(startDate.getTime() - 24L * 60 * 60 * 1000);
            }
            // Seconds from now until the latest start_time not in the future (today's, or
            // yesterday's when today's still lies ahead): negative means the window has already
            // begun. For example, a start of 22:00 read at 23:00 gives -3600.
            startTime = (int) ((startDate.getTime() - System.currentTimeMillis()) / 1000);
            //设置结束时间
            endTime = (int) (((startDate.getTime() + Integer.parseInt(UserInfoUtils.getUserInfo(context, "duration_progress")) * 60 * 60 * 1000) - System.currentTimeMillis()) / 1000);
            // endTime is the number of seconds until the start plus duration_progress hours, read
            // from user info. For example, with a start of 22:00, a duration of 8 and a current
            // time of 23:00, endTime is -3600 + 28800 = 25200, so the window is active.
            Log.i("chh", "startDate is ==" + startDate.getTime());
            Log.i("chh", "startTime is ==" + startTime);
            Log.i("chh", "endTime is ==" + endTime);
        }
        // The phone's ringer mode sets the base behaviour, and the user switches and quiet window
        // can then only remove sound or vibration.
        switch (volMgr.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                Log.i("chh", "zhixing 1===");
                // Silent mode clears both sound and vibration, whatever the user settings are.
                noti.sound = null;
                noti.vibrate = null;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                // In vibrate mode, an is_shake of "0" leaves the vibration fields untouched;
                // otherwise the default vibration is added unless the quiet window is active.
                // Sound is cleared in every case.
                if (UserInfoUtils.getUserInfo(context, "is_shake").equals(
                        "0")) {
                    // 手机模式为震动但设定为0，不开启震动
                } else {// 值不为0，打开震动
                    if (startTime < 0 && endTime > 0)//当前时间在时间段内
                    {
                        noti.vibrate = null;
                    } else {
                        Log.i("chh", "zhixing 2===");
                        noti.defaults |= Notification.DEFAULT_VIBRATE;
                    }

                }
                noti.sound = null;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // In normal mode, vibration (is_shake) and sound (is_vioce) are decided
                // separately, and each is suppressed while the quiet window is active.
                if (UserInfoUtils.getUserInfo(context, "is_shake").equals(
                        "0")) {
                    noti.vibrate = null;
                } else {
                    if (startTime < 0 && endTime > 0)//当前时间在时间段内
                    {
                        noti.vibrate = null;
                    } else {
                        Log.i("chh", "zhixing 3===");
                        noti.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                }
                if (UserInfoUtils.getUserInfo(context, "is_vioce").equals(
                        "0")) {
                    noti.sound = null;

                } else {
                    if (startTime < 0 && endTime > 0)//当前时间在时间段内
                    {
                        noti.sound = null;
                    } else {
                        Log.i("chh", "zhixing 4===");
                        String path = UserInfoUtils.getUserInfo(context,
                                "hint_sound");
                        // An empty hint_sound path uses the system default sound; otherwise the
                        // stored path is played as a file URI.
                        if (TextUtils.isEmpty(path)) {
                            noti.defaults |= Notification.DEFAULT_SOUND;
                        } else {
                            Uri uri = Uri.fromFile(new File(path));
                            noti.sound = uri;
                        }
                    }
                }
                break;
            // Any other ringer mode returns the notification unchanged.
            default:
                break;
        }
        return noti;
    }

}
