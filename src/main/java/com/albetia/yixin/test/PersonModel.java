/*
 * A test model that builds its name-value list lazily on the first call and reuses it afterwards:
 * five pairs, name0=value0 through name4=value4, kept in the inherited nameValueListIgnore field.
 */
package com.albetia.yixin.test;

import com.albetia.yixin.model.AbsNameValueModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PersonModel extends AbsNameValueModel {

	@Override
	public List<BasicNameValuePair> getNameValueList() {
		if (nameValueListIgnore == null) {
			nameValueListIgnore = new ArrayList<>();
			for (int i = 0; i < 5; i++) {
				BasicNameValuePair pair = new BasicNameValuePair("name" + i, "value" + i);
				nameValueListIgnore.add(pair);
			}
		}
		return nameValueListIgnore;
	}
}
