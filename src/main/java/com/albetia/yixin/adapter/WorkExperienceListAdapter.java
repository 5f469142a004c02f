/*
 * Lists a user's work experience entries, showing company, period, job title and description. When
 * built with is_from_my_info set to true, each row shows an edit control. Tapping it opens
 * EditWorkExprienceActivity for that entry with request code 3, so the hosting UserInfoActivity
 * gets the result.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.yixin.EditWorkExprienceActivity;
import com.albetia.yixin.UserInfoActivity;
import com.albetia.yixin.model.UserJobModelList;

import java.util.List;

/**
 * 工作经历列表
 *
 */
public class WorkExperienceListAdapter extends SimpleBaseAdapter<UserJobModelList> {

	/**
	 * Stays false with the two-argument constructor, which hides the edit control on every row.
	 */
	private boolean is_from_my_info;
	public WorkExperienceListAdapter(Context context,
			List<UserJobModelList> list) {
		super(context, list);
	}
	
	public WorkExperienceListAdapter(Context context,List<UserJobModelList> list,boolean is_from_my_info){
		super(context, list);
		this.is_from_my_info = is_from_my_info;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_work_experience_list, null);
			holder.companyTextView = getViewByID(convertView, R.id.tv_company);
			holder.workEditTextView = getViewByID(convertView, R.id.tv_work_edit);
			holder.timeTextView = getViewByID(convertView, R.id.tv_time);
			holder.jobTextView = getViewByID(convertView, R.id.tv_job);
			holder.detailTextView = getViewByID(convertView, R.id.tv_job_detail);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a recycled row keeps whatever visibility it had before.
		if (is_from_my_info) {
			holder.workEditTextView.setVisibility(View.VISIBLE);
		}else{
			holder.workEditTextView.setVisibility(View.GONE);
		}
		final UserJobModelList model = list.get(position);
		holder.companyTextView.setText(model.getCompanyName());
		// Start and end times are joined with a hyphen as given, with no formatting.
		holder.timeTextView.setText(model.getJobStartTime()+"-"+model.getJobEndTime());
		holder.jobTextView.setText(model.getOccupation());
		holder.detailTextView.setText(model.getDescription());
		// A new listener is attached on every bind so a click uses this row's model and position,
		// not those of the row the view was recycled from.
		holder.workEditTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the job id and row position; the cast below means the context must be a
				// UserInfoActivity, or the click throws ClassCastException.
				Intent it = new Intent(context,EditWorkExprienceActivity.class);
				it.putExtra("job_id", model.getUserJobId());
				it.putExtra("posi", position);
				((UserInfoActivity)context).startActivityForResult(it,3);
			}
		});
		return convertView;
	}
	private class ViewHolder{
		TextView companyTextView;
		TextView workEditTextView;
		TextView timeTextView;
		TextView jobTextView;
		TextView detailTextView;
	}


}
