/*
 * Shows the current user's notifications, newest first, and opens the sender's home page on tap. A
 * LeanCloud query fetches UserNotification objects for the logged-in user. The callback turns each
 * one into a two-line row of message and timestamp for TwoLineAdapter. It then wires item clicks
 * back to the same result list by position.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.me.MyHomePageActivity;
import com.daltetec.xichuangzhu.lean.me.TwoLineAdapter;
import com.daltetec.xichuangzhu.lean.poetry.model.UserNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通知：发给当前用户的通知（UserNotification），新的在前；点一条打开发出者（fromUser）的主页
 */
public class NotificationListAct extends XCZBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_list);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.me_notification);
        final ListView list = (ListView) findViewById(R.id.me_list);
        list.setEmptyView(findViewById(R.id.me_empty));
        AVQuery<UserNotification> query = AVQuery.getQuery(UserNotification.class);
        query.whereEqualTo("user", AVUser.getCurrentUser());
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<UserNotification>() {
            @Override
            public void done(final List<UserNotification> notes, AVException e) {
                // On a failed query no adapter is set, so the list keeps showing its empty view.
                if (e != null) {
                    return;
                }
                // Created times render as a four-digit year, month and day, then a 24-hour hour
                // and minute.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                List<String[]> rows = new ArrayList<>();
                for (AVObject note : notes) {
                    AVUser from = note.getAVUser("fromUser");
                    // A "follow" notification shows the localized followed-you text. Any other
                    // type is shown as its raw type string.
                    String what = "follow".equals(note.getString("type")) ? getString(R.string.me_followed_you) : note.getString("type");
                    // Line one is the sender's username plus a space, then the message. For
                    // example, user "u1" with type "follow" gives "u1 " followed by the
                    // followed-you text. With no sender, only the message remains.
                    rows.add(new String[]{(from == null ? "" : from.getUsername() + " ") + what, format.format(note.getCreatedAt())});
                }
                list.setAdapter(new TwoLineAdapter(NotificationListAct.this, rows));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows were built in query order, so position indexes notes directly. A
                        // notification without a sender does nothing on tap.
                        AVUser from = notes.get(position).getAVUser("fromUser");
                        if (from != null) {
                            startActivity(new Intent(NotificationListAct.this, MyHomePageActivity.class).putExtra("user", from));
                        }
                    }
                });
            }
        });
    }
}
