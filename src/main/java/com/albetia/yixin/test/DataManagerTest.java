/*
 * Android instrumentation tests that call data-layer methods, scan at-mention markup with a regex,
 * read phone contacts, format resource names, serialize parameters and copy the app's database
 * files. Most methods only log what they get and assert nothing. Under the JUnit 3 runner used by
 * AndroidTestCase, only public void no-argument methods whose names begin with "test" run
 * automatically. Others, such as register or getArrayResult, must be invoked by hand.
 * getArrayResult feeds PersonModel lists through getAppendInfo and parses the result with
 * ModelUtils.
 */
package com.albetia.yixin.test;

import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;
import android.test.AndroidTestCase;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.db.DBManager;
import com.albetia.yixin.model.AbsNameValueModel;
import com.albetia.yixin.model.AreaModel;
import com.albetia.yixin.model.GetPhoneModel;
import com.albetia.yixin.utils.CommonUtils;
import com.albetia.yixin.utils.UserInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

public class DataManagerTest extends AndroidTestCase {


    public void register() {
        // Requests a verification code of type "02" for the given number, passing the device IMEI
        // and MAC address.
        UserDataManager.getVerifyCode("13800000000", "02",
                CommonUtils.getIMEI(mContext),
                CommonUtils.getLocalMacAddress(mContext));
    }

    public void login() {
        // Despite the method name, this only calls getMyYiyouCircleList with "20050" and 1.
        UserDataManager.getMyYiyouCircleList("20050", 1);
    }

    public void createLabel() {
        String model = UserDataManager.addUserLabel("100", "100", "123");
        Log.i("test", model);
    }

    public void copyDB2Phone() {
        DBManager.getInstance(getContext()).getMainDataBase(getContext(), true);
    }

    public void getAreaList() {
        List<AreaModel> list = DBManager.getInstance(getContext()).getAreaList(
                "10");
        Log.i("wu", "list size is ==" + list.size());
    }

    // 解析文本的测试方法
    public static void testRegx() {

        // The pattern matches only at tags: group 2 is the id and group 3 is the inner text. The
        // lazy .*? stops at the first closing tag, so each tag matches on its own. Here the
        // matches are 0..18 (id 1, text 你好) and 21..40 (id 22, text bb), and the topic tag is
        // skipped.
        String test = "<at id=\"1\">你好</at>222<at id=\"22\">bb</at>你好<topic>哈哈</topic>";
        Pattern p = Pattern
                .compile("(<at id=\"(\\d+)\">(.*?)</at>)");
        Matcher m = p.matcher(test);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            Log.i("wu", "start==" + start + ",end==" + end);
            String str = test.substring(start, end);
            Log.i("wu", "info==" + str + ",content==" + m.group(3) + ",id==" + m.group(2));
        }
    }

    public void testContacts() {

        // Contacts are keyed by the hashCode of the number with spaces removed, so a later row
        // with the same key replaces an earlier one.
        SparseArray<GetPhoneModel> array = new SparseArray<GetPhoneModel>();
        //取得电话本中开始一项的光标
        Cursor cursor = getContext().getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        // 从光标集中通过电话号码列索引获取电话号码
        while (cursor.moveToNext()) {
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex("display_name");
            // For Phone rows, the "data1" column holds the phone number.
            int numFieldColumnIndex = cursor.getColumnIndex("data1");
            String peopleName = cursor.getString(nameFieldColumnIndex).trim();
            Log.i("chh", "联系人列表名字====" + peopleName);
            String peopleNum = cursor.getString(numFieldColumnIndex).replace(" ", "");
            Log.i("chh", "联系人列表 电话====" + peopleNum);
            GetPhoneModel model = new GetPhoneModel(peopleName, peopleNum, "", "");
            array.put(peopleNum.hashCode(), model);
        }

        Log.i("chh", "list size is ==" + array.size());
        GetPhoneModel model = new GetPhoneModel();
        String num = "13900000000";

        // The lookup uses the same hashCode key; a number that is not in the contacts gives null.
        model = array.get(num.hashCode());
        Log.i("chh", "name is ==" + model.getName());
    }

    // 替换字符串测试方法
    public void testReplace() {

    }

    // Base64解码测试方法
    public void getEntryCode() {
        String test = "z2Ffbq8bg0PJ8qlk7JV7Z26WWLky6KyN3BV3Y4wJpXW134eZFGTRkadDoGy8eUcn";
        Log.i("chenyuan", "base64==" + Base64Utils.decode(test, Base64.NO_WRAP));
    }


    public void test() {
        // The %03d format zero-pads, so the loop logs 96 names from f000 to f095.
        for (int i = 0; i <= 95; i++) {
            String string = String.format("f%03d", i);
            Log.i("chenyuan", "string is:" + string);
        }
    }

    public void test1() {
        int index = 0;
        // Reads resource arrays emotions1 to emotions5. The index runs across all of them, so
        // numbering continues between arrays: if emotions1 has 20 entries, the first entry of
        // emotions2 becomes f020.
        for (int i = 1; i < 6; i++) {
            int id = SystemUtils.getResourceID(getContext(), "emotions" + i, "array");
            String[] array = getContext().getResources().getStringArray(id);
            for (int j = 0; j < array.length; j++) {
                Log.i("chenyuan", "addPattern(emoticons," + String.format("f%03d", index) + ",R.drawable." + String.format("f%03d", index) + ");\n");
                index++;
            }
        }
    }

    /**
     * 将接口中数据添加到http请求参数中
     *
     * @param paramMap     基本类型参数 String,double等
     * @param paramListMap 数组类型参数
     */
    private String getAppendInfo(Map<String, String> paramMap,
                                 Map<String, List<? extends AbsNameValueModel>> paramListMap) {
        // Builds a JSON-like object in which every value is Base64-encoded (NO_PADDING) and
        // quoted, and each list key maps to an array of objects made from each model's pairs. With
        // both maps null or empty the result is "{}". Keys follow the maps' iteration order.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        if (paramMap != null || paramListMap != null) {
            if (paramMap != null && !paramMap.isEmpty()) {
                Set<String> keySet = paramMap.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    builder.append("\"" + key + "\":\""
                            + Base64Utils.encode(paramMap.get(key), Base64.NO_PADDING)
                            + "\",");
                }
                // Removes the comma left after the last plain pair.
                builder.deleteCharAt(builder.length() - 1);
            }
            if (paramListMap != null && !paramListMap.isEmpty()) {
                // 前面已有基本参数时才需要逗号分隔
                if (builder.length() > 1) {
                    builder.append(",");
                }
                Set<String> keySetListMap = paramListMap.keySet();
                Iterator<String> iteratorListMap = keySetListMap.iterator();
                while (iteratorListMap.hasNext()) {
                    String keyListMap = iteratorListMap.next();
                    builder.append("\"" + keyListMap + "\":[");
                    List<? extends AbsNameValueModel> list = paramListMap
                            .get(keyListMap);
                    // A null or empty list gives "[]". A model with no pairs adds nothing to the
                    // array.
                    if (list != null && list.size() != 0) {
                        for (AbsNameValueModel model : list) {
                            List<BasicNameValuePair> nameValueList = model
                                    .getNameValueList();
                            if (nameValueList != null
                                    && nameValueList.size() != 0) {
                                builder.append("{");
                                for (BasicNameValuePair pair : nameValueList) {
                                    builder.append(
                                            "\"" + pair.getName() + "\":\""
                                                    + Base64Utils.encode(pair.getValue(), Base64.NO_PADDING)
                                                    + "\",");
                                }
                                builder.deleteCharAt(builder.length() - 1);
                                builder.append("}");
                                builder.append(",");
                            }
                        }
                        // Removes the comma after the final object in the array.
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    builder.append("],");
                }
                // Removes the comma after the final "]".
                builder.deleteCharAt(builder.length() - 1);
            }
        }

        builder.append("}");
        return builder.toString();
    }

    public void getArrayResult() {
        // Five plain keys (test0 to test4) and five lists (array0 to array4) of five PersonModels
        // each, so each array holds five objects with five pairs.
        Map<String, String> paramInfoMap = new HashMap<>();
        for (int i = 0; i < 5; i++) {
            paramInfoMap.put("test" + i, "key" + i);
        }
        Map<String, List<? extends AbsNameValueModel>> paramListMap = new HashMap<>();
        for (int i = 0; i < 5; i++) {
            List<PersonModel> createFriendImageList = new ArrayList<>();
            for (int j = 0; j < 5; j++) {
                PersonModel model = new PersonModel();
                createFriendImageList.add(model);
            }
            paramListMap.put("array" + i, createFriendImageList);
        }

        String s = getAppendInfo(paramInfoMap, paramListMap);
        Log.i("chenyuan", "result:" + s);
        try {
            Model1 model = ModelUtils.setModelValues(Model1.class, s, true);
            Log.i("chenyuan", "model:" + model);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("chenyuan", "解析失败:" + e.getMessage());
        }
    }

    public void getDataBase() {
        // Lists the app's database directory and copies each file into a "ceshi" folder on
        // external storage, creating the folder first if needed.
        String databaseFileName = "/data/data/cn.ny.yixin/databases/";
        File d = new File(databaseFileName);
        Log.i("chenyuan", "file exist " + d.exists());
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ceshi/";
        File d1 = new File(path);
        if (!d1.exists()) {
            d1.mkdirs();
        }
        File[] files = d.listFiles();
        for (File f : files) {
            Log.i("chenyuan", "file name is:" + f.getName());
            copyFile(f, path + f.getName());
        }
    }

    private void copyFile(File org, String des) {
        try {
            // Copies in 4096-byte chunks until read returns -1; any exception is printed and the
            // copy stops.
            FileInputStream fis = new FileInputStream(org);
            FileOutputStream fos = new FileOutputStream(des);
            byte[] buf = new byte[4096];
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fis.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void testNYQData() {
        //  测试接口是否正常运作
        DataManager.getNYQData(UserInfoUtils.getUserInfo(getContext(), "user_id"));
    }

    public void testTopicsAndRecommendsList() {
        //  测试话题推荐列表接口是否正常运作
        DataManager.getTopicsAndRecommendsList(UserInfoUtils.getUserInfo(getContext(), "user_id"), 1);
    }

}
