// Host stand-in for the WeChat app (a sign-in service, not rebuilt): installed or not, signed with
// the signature the WeChat SDK checks (read from the SDK itself), it takes the auth request the
// SDK sends and replies as WeChat does, through the SDK's own message classes.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

public final class WechatStandIn {
    public static final String PACKAGE = "com.tencent.mm";
    /** The state of the last auth request WeChat received. */
    public static String requestState;

    private WechatStandIn() {
    }

    public static void install(Context context, boolean installed) throws Exception {
        if (!installed) {
            shadowOf(context.getPackageManager()).removePackage(PACKAGE);
            return;
        }
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = "8.0.50";
        info.signatures = new Signature[] {new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(
            new android.content.ComponentName(PACKAGE, PACKAGE + ".plugin.base.stub.WXEntryActivity"));
    }

    /** Takes an intent the app started; true when it was an auth request for WeChat. */
    public static boolean receive(Intent intent) {
        if (intent.getComponent() == null || !PACKAGE.equals(intent.getComponent().getPackageName())) {
            return false;
        }
        requestState = intent.getStringExtra("_wxapi_sendauth_req_state");
        return true;
    }

    /** WeChat's reply to the app: the intent that starts the app's WXEntryActivity. */
    public static Intent reply(Context app, int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state != null ? state : requestState;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(new PackageContext(app), args);
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** WeChat's own context: the SDK stamps the sender's package into the message. */
    private static final class PackageContext extends android.content.ContextWrapper {
        PackageContext(Context base) {
            super(base);
        }

        @Override
        public String getPackageName() {
            return PACKAGE;
        }
    }
}
