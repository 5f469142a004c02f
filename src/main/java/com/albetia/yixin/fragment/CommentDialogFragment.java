/*
 * Shows a dialog for replying to a comment, with a text field, a send button and an emoji panel,
 * and passes the typed text back to the fragment that opened it. The three-argument constructor
 * stores the opener, the row position and the comment model. onAttach keeps the activity as the
 * context. onCreate applies the dialog style and closes an instance that has no model.
 * onCreateView inflates the layout and then runs initValues and initListeners. Sending dismisses
 * the dialog and calls the opener's commentArticle method, chosen by the opener's type.
 */
package com.albetia.yixin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.utils.CommonUtils;

@SuppressLint("ValidFragment")
public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {

	private TextView sendTextView;
	private EditText commentContentEditText;
	private CheckBox bQCheckBox;
	private LinearLayout pagerLayout;
	private ViewPager viewPager;
	private InputMethodManager inputMethodManager;
	private Context context;
	private RelativeLayout layout;
	/**
	 * Row position in the opener's list; it is passed back unchanged together with the comment
	 * text.
	 */
	private int posi;
	/**
	 * The comment being replied to. It is null only after the no-argument constructor, which
	 * onCreate and onCreateView both check.
	 */
	private CommentModel model;
	/**
	 * The opener; its type decides which commentArticle method receives the text.
	 */
	private Fragment fragment;

	public CommentDialogFragment(Fragment fragment,int posi,CommentModel model) {
		this.posi = posi;
		this.model = model;
		this.fragment = fragment;
	}
	/**
	 * The system uses this one to recreate the dialog (rotation, process restore); it then has no
	 * screen and no comment to reply to, and closes itself in onCreate.
	 */
	public CommentDialogFragment() {
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is created, and onCreate runs before that
		// happens.
		setStyle(STYLE_NORMAL,R.style.dialog_fragment);
		if (model == null) {
			// Turning showsDialog off before dismissing means no dialog window is built for an
			// instance that has nothing to reply to.
			setShowsDialog(false);
			dismiss();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Guard for the restored instance: returning null here skips getDialog(), which has no
		// dialog once showsDialog is off.
		if (model == null) {
			return null;
		}
		// This works here because the dialog's content view is set only after onCreateView
		// returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With ADJUST_RESIZE the window shrinks above the keyboard, so the input row stays
		// visible.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View view = inflater.inflate(R.layout.include_common_comment_bq, null);
		commentContentEditText = ViewHelper.getView(view, R.id.et_comment);
		sendTextView = ViewHelper.getView(view, R.id.tv_send);
		bQCheckBox = ViewHelper.getView(view, R.id.cb_biaoqing);
		pagerLayout = ViewHelper.getView(view, R.id.ll_viewpager);
		viewPager = ViewHelper.getView(view, R.id.viewpager);
		layout = ViewHelper.getView(view,R.id.rl_common_comment);
		initValues();
		initListeners();
		return view;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	private void initValues(){
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hint names the commenter being replied to; when that name is empty, the layout's
		// default hint stays.
		if(!TextUtils.isEmpty(model.getCommentRealName())){
			String hint = String.format(getString(R.string.hint_format),model.getCommentRealName());
			commentContentEditText.setHint(hint);
		}
	}
	private void initListeners(){
		bQCheckBox.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the outer area closes the dialog, first toggling the keyboard off when
				// the input manager reports it active.
				if(inputMethodManager.isActive()){
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				dismiss();
			}
		});
		commentContentEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field shows the keyboard and hides the emoji panel; returning false
				// lets the EditText still handle the touch for focus and cursor placement.
				inputMethodManager.showSoftInput(v, 0);
				pagerLayout.setVisibility(View.GONE);
				return false;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_biaoqing:
			// The keyboard is toggled away before CommonUtils.chooseBQ sets up the emoji pager, so
			// the two do not overlap.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			CommonUtils.chooseBQ(context, viewPager,pagerLayout, commentContentEditText);
			break;
		case R.id.tv_send:
			// Text made only of whitespace counts as empty: a toast is shown and the dialog stays
			// open.
			if(TextUtils.isEmpty(commentContentEditText.getText().toString().trim())){
				TipUtils.showToast(context,R.string.comment_is_empty);
			}else{
				// The dialog is dismissed before the text is forwarded, and the text is read from
				// the field again after dismiss. The two comment-list fragments receive no model.
				// If the opener matches none of the six types, nothing is sent.
				dismiss();
				if(fragment instanceof NewYYQCommentListFragment){
					((NewYYQCommentListFragment)fragment).commentArticle(posi,commentContentEditText.getText().toString().trim());
				}else if(fragment instanceof NewYYQFragment){
					((NewYYQFragment)fragment).commentArticle(posi, model, commentContentEditText.getText().toString().trim());
				}else if(fragment instanceof NewHYQCommentListFragment){
					((NewHYQCommentListFragment)fragment).commentArticle(posi,commentContentEditText.getText().toString().trim());
				}else if(fragment instanceof NewHYQFragment){
					((NewHYQFragment)fragment).commentArticle(posi, model, commentContentEditText.getText().toString().trim());
				}else if(fragment instanceof MyHangYeCircleFragment){
					((MyHangYeCircleFragment)fragment).commentArticle(posi, model, commentContentEditText.getText().toString().trim());
				}else if(fragment instanceof MyYiYouCircleListFragment){
					((MyYiYouCircleListFragment)fragment).commentArticle(posi, model, commentContentEditText.getText().toString().trim());
				}
			}
			break;
		default:
			break;
		}
		
	}

}
