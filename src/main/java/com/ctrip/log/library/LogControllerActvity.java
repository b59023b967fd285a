/*
 * Shows one checkbox row per tag known to LogController and lets the user turn tags on or off, add
 * new tags, and uncheck every row. Each row's checkbox writes straight back to
 * LogController.setEnabled for its tag, so the screen holds no tag state of its own. The
 * FlowLayout children are the only record of which rows exist.
 */
package com.ctrip.log.library;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.ctrip.log.library.ResourceIds.LayoutIds;
import com.ctrip.log.library.ResourceIds.ViewIds;
import com.ctrip.log.library.ui.FlowLayout;
import com.ctrip.log.library.ui.TagItemFactory;
import com.ctrip.log.library.ui.TagItemFactory.TagItemHolder;

public class LogControllerActvity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_logcontroller);
		
		final TagItemFactory factory = new TagItemFactory(this);
		final FlowLayout flowLayout = (FlowLayout)findViewById(ViewIds.content);
		
		// Rows are built once, at creation, from getTags(). Each checkbox takes its state from
		// isEnabled(tag) before its listener is attached, so setting that initial state does not
		// call setEnabled.
		for(final String tag : LogController.getInstance().getTags()) {
			TagItemHolder tagItemHolder = factory.createItem();
			tagItemHolder.tagText.setText(tag);
			tagItemHolder.checkBox.setChecked(LogController.getInstance().isEnabled(tag));
			tagItemHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					LogController.getInstance().setEnabled(tag, isChecked);
				}
			});
			flowLayout.addView(tagItemHolder.itemView);
		}
		
		final EditText text = (EditText) findViewById(ViewIds.tag);
		Button add = (Button) findViewById(ViewIds.addtag);
		
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String tagName = text.getText().toString();
				// An empty field shows a toast instead. A name that is already listed still gets a
				// new row, bound to the same tag. The tag is enabled before its row is built, so
				// the new checkbox starts checked.
				if(!TextUtils.isEmpty(tagName)){
					LogController.getInstance().setEnabled(tagName, true);
					
					TagItemHolder tagItemHolder = factory.createItem();
					tagItemHolder.tagText.setText(tagName);
					tagItemHolder.checkBox.setChecked(LogController.getInstance().isEnabled(tagName));
					tagItemHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							LogController.getInstance().setEnabled(tagName, isChecked);
						}
					});
					
					flowLayout.addView(tagItemHolder.itemView);
					flowLayout.postInvalidate();
				}else {
					Toast.makeText(getApplication(), "tag 为空", Toast.LENGTH_SHORT).show();
				}
				
				// This runs on both branches, so the field is cleared after every press.
				text.setText(null);
			}
		});
		
		findViewById(ViewIds.unchecked_all).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each child is cast to a ViewGroup and its first child to a CheckBox. Unchecking
				// fires that row's listener, so each tag is also disabled in LogController.
				final int count = flowLayout.getChildCount();
				for(int a=0; a<count; a++) {
					ViewGroup vp = (ViewGroup)flowLayout.getChildAt(a);
					((CheckBox)vp.getChildAt(0)).setChecked(false);
				}
			}
		});
	}
	
}
