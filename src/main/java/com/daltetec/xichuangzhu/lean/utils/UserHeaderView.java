/*
 * Builds a profile header for one user. The constructor inflates the layout and wires click
 * handlers, then fills the avatar, name, description and counts from the user's fields. For
 * another user's profile it also counts _Follower rows for the viewed user and the current user to
 * set the followed flag and the button style. Follow button taps then call follow or unfollow, and
 * the shared followCallback flips that flag on success. The two sort tabs only restyle themselves
 * and report index 0 or 1 to a ChannelListener, which may be set after construction.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FollowCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.poetry.BigImageActivity;
import com.daltetec.xichuangzhu.lean.widget.XCRoundRectImageView;

import java.util.ArrayList;

/**
 * Profile header for one user: avatar, name, description, counts, a follow button and two sort
 * tabs. When isSelf is true the follow and chat buttons stay hidden and no follow-state query is
 * made.
 */
public class UserHeaderView extends LinearLayout {
    Context context;
    private AVUser user;
    private XCRoundRectImageView userAvatar;
    private TextView userName;
    private TextView userDesc;
    private TextView postsCount;
    private TextView receivedLikesCount;
    private TextView followersCount;
    private TextView chat;
    private TextView followButton;
    private TextView byTime;
    private TextView byChannel;
    private View byTimeUn;
    private View byChannelUn;
    /**
     * True when the current user follows this user. It starts false, is set by the count query,
     * and is flipped by followCallback after each successful request, so the button's next action
     * depends on it.
     */
    private boolean followed;
    /**
     * May be null; tab clicks then only restyle the tabs.
     */
    private ChannelListener listener;
    private boolean isSelf;//是否本人

    /**
     * Receives the chosen tab: 0 for the time tab, 1 for the channel tab.
     */
    public interface ChannelListener{
        public void onClickChannel(int pos);
    }
    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    public UserHeaderView(Context context, AVUser user,boolean isSelf) {
        super(context);
        this.context = context;
        this.user = user;
        this.isSelf=isSelf;
        // initView must run first: initUserData reads userAvatar's layout params and writes into
        // the views that initView looks up.
        initView();
        initUserData();
    }

    private void initView() {
        inflate(context, R.layout.user_page_info, this);
        userAvatar = (XCRoundRectImageView) findViewById(R.id.user_avatar);
        userName = (TextView) findViewById(R.id.user_name);
        userDesc = (TextView) findViewById(R.id.user_desc);
        postsCount = (TextView) findViewById(R.id.content_num);
        receivedLikesCount = (TextView) findViewById(R.id.beliked_num);
        followersCount = (TextView) findViewById(R.id.followed_num);
        chat= (TextView) findViewById(R.id.edit_chat);
        // Hidden by default; the isSelf branch at the end of initView decides its final
        // visibility.
        chat.setVisibility(GONE);
        followButton = (TextView) findViewById(R.id.followed_btn);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nobody logged in, a tap opens the login screen instead of sending a follow
                // request.
                if (AVUser.getCurrentUser() == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // Stays disabled until followCallback runs, so a second tap cannot send
                    // another request based on a followed value that is about to change.
                    followButton.setClickable(false);
                    // followed picks the action: true unfollows and false follows, both addressed
                    // by the viewed user's objectId.
                    if (followed) {
                        AVUser.getCurrentUser().unfollowInBackground(user.getObjectId(), followCallback);
                    } else {
                        AVUser.getCurrentUser().followInBackground(user.getObjectId(), followCallback);
                    }

                }
            }
        });
        byTime= (TextView) findViewById(R.id.bytime);
        byTimeUn=findViewById(R.id.bytime_un);
        byChannel= (TextView) findViewById(R.id.bychannel);
        byChannelUn=findViewById(R.id.bychannel_un);
        byTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows this tab's underline and black text and greys out the other tab; the
                // channel handler below mirrors this.
                byTimeUn.setVisibility(VISIBLE);
                byTime.setTextColor(Color.BLACK);
                byChannel.setTextColor(getResources().getColor(R.color.color_gray_line));
                byChannelUn.setVisibility(GONE);
                if(listener!=null){
                    listener.onClickChannel(0);
                }
            }
        });
        byChannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                byChannelUn.setVisibility(VISIBLE);
                byChannel.setTextColor(Color.BLACK);
                byTime.setTextColor(getResources().getColor(R.color.color_gray_line));
                byTimeUn.setVisibility(GONE);
                if(listener!=null){
                    listener.onClickChannel(1);
                }
            }
        });
        // Only another user's profile shows follow and chat and starts a follow-state query.
        if(isSelf){
            followButton.setVisibility(GONE);
            chat.setVisibility(GONE);
        } else {
            followButton.setVisibility(VISIBLE);
            chat.setVisibility(VISIBLE);
            queryFollowerState(user);

        }

    }

    public void initUserData() {
        // Resize suffix for the image URL, for example a width of 160 gives "?imageView2/2/w/160".
        // The width comes from the layout, since the header is built before any layout pass.
        String picWidth = "?imageView2/2/w/" + String.valueOf(userAvatar.getLayoutParams().width);
        // Without an avatar file, a default image is loaded and no tap handler is attached, so the
        // big-image viewer opens only for a real avatar.
        if (user.getAVFile("avatar") == null) {
            ImageUtils.loadImage("http://files.example/c3b740afe0edc90abe7e.png" + picWidth, userAvatar);
        } else {
            ImageUtils.loadImage(user.getAVFile("avatar").getUrl() + picWidth, userAvatar);
            userAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the viewer with a one-item list at position 0, using the full URL
                    // without the resize suffix.
                    Intent intent=new Intent(context,BigImageActivity.class);
                    ArrayList<String> urls=new ArrayList<>();
                    urls.add(user.getAVFile("avatar").getUrl());
                    intent.putStringArrayListExtra("urls",urls);
                    intent.putExtra("position",0);
                    context.startActivity(intent);
                }
            });
        }
        userName.setText(user.getUsername());
        // An empty or missing desc leaves the layout's own text in place.
        if (!TextUtils.isEmpty(user.getString("desc"))) {
            userDesc.setText(user.getString("desc"));
        }
        // Each count is read with getInt and followed by its label; for example, postsCount 12
        // shows as "12内容".
        postsCount.setText(user.getInt("postsCount") + "内容");
        receivedLikesCount.setText(user.getInt("receivedLikesCount") + "赞");
        followersCount.setText(user.getInt("followersCount") + "关注");
    }

    private void queryFollowerState(AVUser user) {
        AVUser curUser = AVUser.getCurrentUser();
        if(curUser==null) {
            followed = false;
        } else {
            // Counts _Follower rows whose user is the viewed profile and whose follower is the
            // current user; any count above zero means already followed.
            AVQuery query = AVQuery.getQuery("_Follower");
            query.whereEqualTo("user", user);
            query.whereEqualTo("follower", AVUser.getCurrentUser());
            // The callback restyles the button: followed gives a filled red background with white
            // text, otherwise an outlined background with red text.
            query.countInBackground(new CountCallback() {
                @Override
                public void done(int count, AVException e) {
                    followed = count > 0;
                    followButton.setText(followed ? "已关注" : "关注");
                    followButton.setBackgroundResource(followed ? R.drawable.red_btn_selector : R.drawable.red_edg_selector);
                    followButton.setTextColor(getResources().getColor(followed ? R.color.color_white : R.color.red_9F241B));
                }
            });
        }
    }
    /**
     * Shared by follow and unfollow. Only on success does it toggle followed and restyle the
     * button, but it always re-enables the button.
     */
    private final FollowCallback followCallback = new FollowCallback() {
        @Override
        public void done(AVObject avObject, AVException avException) {
            if (avException == null) {
                followed = !followed;
                followButton.setText(followed ? "已关注" : "关注");
                followButton.setBackgroundResource(followed ? R.drawable.red_btn_selector : R.drawable.red_edg_selector);
                followButton.setTextColor(getResources().getColor(followed ? R.color.color_white : R.color.red_9F241B));
            }
            followButton.setClickable(true);
        }
    };
}
