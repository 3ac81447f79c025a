// Stand-in for the chat SDK's class ConversationFragment: lists a private conversation's messages and hands taps to the app.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongCloud;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationFragment extends Fragment {
	// 消息列表，每条消息一行
	private LinearLayout list;

	public ConversationFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Unlike the SDK's conversation screen, this stub shows a plain scrolling column of rows
		// with no input bar.
		ScrollView scroll = new ScrollView(getActivity());
		list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		return scroll;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongCloud.shownFragment = this;
		redraw();
	}

	@Override
	public void onPause() {
		if (RongCloud.shownFragment == this) {
			RongCloud.shownFragment = null;
		}
		super.onPause();
	}

	/** 收到新消息：是本会话的就重画 */
	public void onNewMessage(Message message) {
		if (message.getTargetId() != null && message.getTargetId().equals(getTargetId())) {
			redraw();
		}
	}

	/** 会话对方的 id，取自打开界面的 Uri */
	private String getTargetId() {
		Uri data = getActivity().getIntent().getData();
		return data == null ? null : data.getQueryParameter("targetId");
	}

	private void redraw() {
		list.removeAllViews();
		for (Message message : RongCloud.getMessages(getTargetId())) {
			list.addView(row(message));
		}
	}

	/** 一行：头像、发送者名字、文字或图片 */
	private View row(final Message message) {
		final Context context = getActivity();
		final UserInfo user = RongCloud.userInfoProvider == null ? null
				: RongCloud.userInfoProvider.getUserInfo(message.getSenderUserId());

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);

		AsyncImageView portrait = new AsyncImageView(context, null);
		portrait.setTag("portrait");
		portrait.setImageDrawable(new ColorDrawable(Color.LTGRAY));
		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RongCloud.behaviorListener != null) {
					RongCloud.behaviorListener.onUserPortraitClick(context,
							Conversation.ConversationType.PRIVATE, user);
				}
			}
		});
		row.addView(portrait, new LinearLayout.LayoutParams(96, 96));

		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(context);
		name.setText(user != null ? user.getName() : message.getSenderUserId());
		column.addView(name);
		// Only image rows get a click handler in this stub, so taps on text messages never reach
		// onMessageClick, whereas the SDK reports taps on messages of any kind.
		if (message.getText() != null) {
			TextView text = new TextView(context);
			text.setText(message.getText());
			column.addView(text);
		} else {
			ImageView image = new ImageView(context);
			image.setTag("image");
			image.setImageDrawable(new ColorDrawable(Color.GRAY));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (RongCloud.behaviorListener != null) {
						RongCloud.behaviorListener.onMessageClick(context, v, message);
					}
				}
			});
			column.addView(image, new LinearLayout.LayoutParams(240, 180));
		}
		row.addView(column);
		return row;
	}
}
