/*
 * Runs a username-and-password login screen and, once the server accepts the credentials, connects
 * the RongIM chat client before closing. Tapping the login button sends the trimmed fields through
 * IndexController with the shared handler and a what of 0. The handler parses that reply, records
 * the login state and the user, then requests a chat token with a what of 2. That reply's token is
 * stored and passed to connt, whose success callback installs the chat input, user-info and
 * connection hooks and then finishes the activity. The fl_fragmen overlay is shown while a request
 * is pending and hidden when a step fails with a message. tv_userlogin_err also acts as a gate
 * that blocks login while it is visible.
 */
package com.norrono.investmentmanager.view;

import android.app.ActionBar;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.IndexController;
import com.norrono.investmentmanager.controller.SetActionBarController;
import com.norrono.investmentmanager.entitiy.UserInfo;
import com.norrono.investmentmanager.listener.MyConnectionStatusListener;
import com.norrono.investmentmanager.listener.MyReceiveMessageListener;
import com.norrono.investmentmanager.listener.MyReceivePushMessageListener;
import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.util.JsonUtils;
import com.norrono.investmentmanager.util.NetworkUtil;
import com.norrono.investmentmanager.util.Validator;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.regex.Pattern;

/**
 * Registers itself with AppManager on creation and calls killActivity before each finish() and
 * again in onDestroy. Clicks from both the back arrow and the login button arrive in onClick.
 */
public class UserLoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ActionBar actionBar;
    private EditText et_userlogin_iphone, et_userlogin_passward;
    private TextView tv_userlogin;
    private ImageView iv_actionbar_left, iv_userlogin_ipone;
    private TextView tv_actionbar_content, tv_userlogin_err;
    /**
     * Loading overlay. It starts GONE in initView, becomes visible when a login or token request
     * starts, and goes back to GONE when a step fails with a message.
     */
    private FrameLayout fl_fragmen;
    private View view;
    private UserInfo userInfo;
    private InputMethodManager inputmanger;
    /**
     * Login kind read from the intent's "type" extra, or 1 when the extra is absent; it is copied
     * onto each parsed UserInfo before that user is stored.
     */
    private int type;

    /**
     * Receives request results keyed by msg.what: -1 for a server error, 0 for the login reply and
     * 2 for the chat-token reply. These are the codes passed to IndexController as the last
     * argument.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // Shows the server-error toast and hides the overlay, which leaves the form
                    // usable for another try.
                    Toast.makeText(UserLoginActivity.this, "服务器异常！！", Toast.LENGTH_LONG).show();
                    fl_fragmen.setVisibility(View.GONE);
                    break;
                case 0:
                    // A null result from JsonUtils.getUserInfo takes the server-error branch
                    // below.
                    String result = msg.obj.toString();
                    if (result != null) {
                        userInfo = JsonUtils.getUserInfo(result);
                        if (userInfo != null) {
                            userInfo.setType(type);
                            // A state of 200 means the credentials were accepted. The login flags
                            // and the user are recorded through IndexController before any chat
                            // step begins.
                            if (userInfo.getState() == 200) {
                                IndexController.setLogin(UserLoginActivity.this, true);
                                IndexController.setUserInfo(UserLoginActivity.this, userInfo);
                               IndexController.setUserLogin(UserLoginActivity.this, true);

                                // A mobile that is anything but the empty string, null included,
                                // starts the token request keyed by getMobiledes, answered as what
                                // 2. An empty mobile closes the screen without connecting chat.
                                if (!"".equals(userInfo.getMobile())) {
                                    IndexController.getRongToken(userInfo.getMobiledes(), userInfo.getNickname(), userInfo.getAvatar(), handler, 2);
                                } else {
                                    AppManager.getInstance().killActivity(UserLoginActivity.this);
                                    finish();
                                }


                            } else {
                                // Any other state is treated as bad credentials. Once this inline
                                // error is visible, it also blocks the next login tap until a text
                                // watcher hides it.
                                tv_userlogin_err.setText("对不起，您输入的账号或密码有误");
                                tv_userlogin_err.setVisibility(View.VISIBLE);
                                fl_fragmen.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(UserLoginActivity.this, "服务器异常！！", Toast.LENGTH_LONG).show();
                            fl_fragmen.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(UserLoginActivity.this, "服务器异常！！", Toast.LENGTH_LONG).show();
                        fl_fragmen.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    String reult2 = msg.obj.toString();
                    // An empty reply attempts no connection and hides the overlay with a message.
                    if (reult2 != null && !"".equals(reult2)) {
                        // The token is stored before connecting, so it is kept even if the
                        // connection then fails.
                        String token = JsonUtils.getToken(reult2);
                        IndexController.setUserToken(UserLoginActivity.this, token);
                        connt(token);
                    } else {
                        Toast.makeText(UserLoginActivity.this, "服务器异常！！", Toast.LENGTH_LONG).show();
                        fl_fragmen.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Connects the chat client with the token. Success wires up the chat features and finishes the
     * screen, while an error only hides the overlay. An incorrect token starts a fresh token
     * request.
     */
    private void connt(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                // Private conversations get the image and camera extension inputs, which replace
                // the extension set they had before.
                InputProvider.ExtendProvider[] provider = {
                        new ImageInputProvider(RongContext.getInstance()),
                        new CameraInputProvider(RongContext.getInstance())
                };
                RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

                //连接成功将 InfoProvider,MesssageAttachedUserInfo  和 事件监听 设置好
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public io.rong.imlib.model.UserInfo getUserInfo(String s) {
                        // The adviser ("crm" + tgid) gets the adviser's name and avatar, the
                        // user's own id the user's; other ids are unknown. This reads the userInfo
                        // field at call time, so it reflects the last login.
                        if (("crm" + userInfo.getTgid()).equals(s)) {
                            return new io.rong.imlib.model.UserInfo(s, userInfo.getTgname(), userInfo.getTgavatar() == null ? null : Uri.parse(userInfo.getTgavatar()));
                        }
                        if (!s.equals(userInfo.getMobiledes())) {
                            return null;
                        }
                        return new io.rong.imlib.model.UserInfo(userInfo.getMobiledes(), userInfo.getNickname(), userInfo.getAvatar() == null ? null : Uri.parse(userInfo.getAvatar()));
                    }
                }, true);

                RongIM.getInstance().getRongIMClient();

                RongIMClientWrapper.setConnectionStatusListener(new MyConnectionStatusListener());
                // Makes sent messages carry the current user's info.
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                // The screen closes only here, after every hook above has been installed.
                AppManager.getInstance().killActivity(UserLoginActivity.this);
                finish();
            }

            // A connect error hides the overlay with a message; the login itself has succeeded.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(UserLoginActivity.this, "服务器异常！！", Toast.LENGTH_LONG).show();
                fl_fragmen.setVisibility(View.GONE);
            }

            @Override
            public void onTokenIncorrect() {
                // Requests a new token through the same what-2 path, which leads back into connt.
                // With no network or an empty mobiledes nothing happens, and the overlay stays as
                // it is.
                if (NetworkUtil.isNetworkConnected(UserLoginActivity.this)) {
                    if (userInfo != null && !"".equals(userInfo.getMobiledes())) {
                        IndexController.getRongToken(userInfo.getMobiledes(), userInfo.getNickname(), userInfo.getAvatar(), handler, 2);
                        fl_fragmen.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The message listeners are registered as soon as connect has been called, without waiting
        // for its callback, and only when a client instance is available.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
            RongIM.setOnReceivePushMessageListener(new MyReceivePushMessageListener());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        AppManager.getInstance().addActivity(this);
        actionBar = getActionBar();
        SetActionBarController setActionBarController = new SetActionBarController();
        setActionBarController.setActionbar(LayoutInflater.from(this).inflate(R.layout.new_text_actionbar_bar, null), actionBar);
        setActionBar();
        initView();
        getIntents();
    }

    private void getIntents() {
        type = getIntent().getIntExtra("type", 1);
        // The icon and hint are set for the username field whatever the type is.
        iv_userlogin_ipone.setImageDrawable(getResources().getDrawable(R.drawable.userlongin4));
        et_userlogin_iphone.setHint("请输入您的用户名");
    }


    private void initView() {
        // Used only to hide the soft keyboard when a login starts.
        inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        et_userlogin_iphone = (EditText) findViewById(R.id.et_userlogin_iphone);
        et_userlogin_passward = (EditText) findViewById(R.id.et_userlogin_passward);
        tv_userlogin = (TextView) findViewById(R.id.tv_userlogin);
        tv_userlogin_err = (TextView) findViewById(R.id.tv_userlogin_err);
        iv_userlogin_ipone = (ImageView) findViewById(R.id.iv_userlogin_ipone);
        fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
        fl_fragmen.setVisibility(View.GONE);
        tv_userlogin.setOnClickListener(this);


        // Checks the username on every change. Invalid text shows an error, which disables login,
        // and a valid name hides the error.
        et_userlogin_iphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Validator.isUsername(s.toString().trim())) {
                    // The first character of the trimmed name must be a letter.
                    if (Pattern.matches("[a-zA-Z]", s.toString().trim().substring(0, 1))) {

                        tv_userlogin_err.setVisibility(View.GONE);
                    } else {
                        tv_userlogin_err.setText("用户名首位必须是字母！！");
                        tv_userlogin_err.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_userlogin_err.setText("请输入正确的用户名！！");
                    tv_userlogin_err.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_userlogin_passward.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in the password re-checks the username and hides the error only when that
                // name is valid. This also clears the empty-fields message, but this watcher never
                // shows an error itself.
                if (Validator.isUsername(et_userlogin_iphone.getText().toString().trim())) {
                    if (Pattern.matches("[a-zA-Z]", et_userlogin_iphone.getText().toString().trim().substring(0, 1))) {

                        tv_userlogin_err.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void setActionBar() {
        tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
        iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
        tv_actionbar_content.setText("用户登录");
        iv_actionbar_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                AppManager.getInstance().killActivity(this);
                finish();
                break;
            case R.id.tv_userlogin:
                // Both trimmed fields must be non-empty. Otherwise the empty-fields message is
                // shown, and it blocks later taps until a watcher hides it.
                if (!"".equals(et_userlogin_iphone.getText().toString().trim()) && !"".equals(et_userlogin_passward.getText().toString().trim())) {
                    // A visible error means validation failed, so the tap does nothing.
                    if (View.GONE == tv_userlogin_err.getVisibility()) {
                        fl_fragmen.setVisibility(View.VISIBLE);

                        //隐藏输入框
                        inputmanger.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);


                        // Without a network the overlay is hidden again and no request is sent.
                        // With a network the trimmed values go to userLogin2, and the answer
                        // arrives in the handler as what 0.
                        if (NetworkUtil.isNetworkConnected(this)) {
                            IndexController.userLogin2(et_userlogin_iphone.getText().toString().trim(), et_userlogin_passward.getText().toString().trim(), handler, 0);
                        } else {
                            Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_LONG).show();
                            fl_fragmen.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tv_userlogin_err.setVisibility(View.VISIBLE);
                    tv_userlogin_err.setText("请输入用户名或密码！！");
                }

                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Also removes the activity from AppManager when it is destroyed without going through the
        // finish paths above.
        AppManager.getInstance().killActivity(this);
        super.onDestroy();
    }
}
