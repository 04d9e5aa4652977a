/*
 * Packs a small UI job into a Runnable whose kind selects what run does with the loosely typed
 * target, payload, extra and flag fields. The jobs are: report an app restore result, report an
 * uninstall result and reload the list, fill the navigation bar's editor grid, show a screenshot
 * result overlay, or hand a JSON result to CoreServiceClient. The type and meaning of each field
 * depend on kind, so the casts in run only succeed when the constructor matches the kind. Since
 * most cases touch views, the runnable has to run on the thread that owns them.
 */
package app.launcher;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.ipc.ICoreServiceCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BackgroundTask2 implements Runnable {
    /**
     * Kinds 0, 2 and 4 are fixed by their constructors. The general constructor accepts any kind,
     * and every kind outside 0 to 3 reaches the default branch.
     */
    public final int kind;

    public final Object target;
    public final boolean flag;
    public final Object payload;
    public final Object extra;

    public BackgroundTask2(AppLauncherActivity target, boolean flag, AppInfo2 extra, String payload) {
        this.kind = 0;
        this.target = target;
        this.flag = flag;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * In the general form, for kind 1 payload is the app name and extra the error text. For kind
     * 3, target is a NavBarServiceCallback, payload is the success detail and extra the failure
     * detail.
     */
    public BackgroundTask2(int kind, Object target, String payload, String extra, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * The default branch handles kind 4 and forwards all four values to
     * CoreServiceClient.deliverResult.
     */
    public BackgroundTask2(boolean flag, ICoreServiceCallback target, JSONObject extra, String payload) {
        this.kind = 4;
        this.flag = flag;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * For kind 2, the list feeds the editor grid and the flag goes to both the adapter and its
     * action consumer.
     */
    public BackgroundTask2(NavBarService navBarService, RecyclerView recyclerView, ArrayList arrayList, boolean z) {
        this.kind = 2;
        this.target = navBarService;
        this.extra = recyclerView;
        this.payload = arrayList;
        this.flag = z;
    }

    @Override
    public final void run() {
        NavBarService navBarService;
        switch (this.kind) {
            case 0:
                AppLauncherActivity appLauncherActivity = (AppLauncherActivity) this.target;
                AppInfo2 appInfo2 = (AppInfo2) this.extra;
                // For kind 0, payload is the error text. It is trimmed, and a null value falls
                // back to a fixed unknown-error text; on success the toast quotes the app's label
                // instead.
                String str = (String) this.payload;
                appLauncherActivity.getClass();
                StringBuilder sb = new StringBuilder();
                sb.append(this.flag ? "\"" + appInfo2.label + "\" 已恢复到中控" : "恢复失败: " + (str != null ? str.trim() : "未知错误"));
                Toaster.showToast(appLauncherActivity, sb.toString());
                return;
            case 1:
                AppLauncherActivity appLauncherActivity3 = (AppLauncherActivity) this.target;
                String str2 = (String) this.payload;
                String str3 = (String) this.extra;
                if (this.flag) {
                    appLauncherActivity3.getClass();
                    Toaster.showToast(appLauncherActivity3, "\"" + str2 + "\" 已卸载");
                    // The loading view is shown again because the list is reloaded on a new thread
                    // named AppReload through AppListLoader.
                    View view = appLauncherActivity3.loadingView;
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    Context applicationContext = appLauncherActivity3.getApplicationContext();
                    new Thread(new AppListLoader(appLauncherActivity3, applicationContext, 1), "AppReload").start();
                } else {
                    // On failure the loading view is hidden, and the toast shows the trimmed error
                    // text or the fixed fallback.
                    View view2 = appLauncherActivity3.loadingView;
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    Toaster.showToast(appLauncherActivity3, "卸载失败: " + (str3 != null ? str3.trim() : "未知错误"));
                }
                return;
            case 2:
                navBarService = (NavBarService) this.target;
                RecyclerView recyclerView = (RecyclerView) this.extra;
                List list = (List) this.payload;
                // Does nothing when editorPanel has become null or no grid was passed. Otherwise
                // prepareGrid runs after the 6-column layout manager is set and before the adapter
                // is attached.
                if (navBarService.editorPanel != null && recyclerView != null) {
                    recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 6));
                    recyclerView.setItemAnimator(null);
                    navBarService.prepareGrid(recyclerView);
                    recyclerView.setAdapter(new EditorGridAdapter2(list, this.flag, new NavBarActionConsumer(1, navBarService, this.flag)));
                }
                return;
            case 3:
                // Shows the screenshot result as a short-lived overlay panel
                NavBarServiceCallback navBarServiceCallback = (NavBarServiceCallback) this.target;
                String str4 = (String) this.payload;
                String str5 = (String) this.extra;
                navBarServiceCallback.getClass();
                // On failure the detail line shows extra instead of payload.
                if (!this.flag) {
                    str4 = str5;
                }
                navBarService = navBarServiceCallback.service;
                navBarService.getClass();
                try {
                    // All sizes scale with density. At density 2 the panel is 520px wide with 40px
                    // padding, and a 96px icon sits 24px above the title.
                    float f = navBarService.getResources().getDisplayMetrics().density;
                    // The light-mode result drives both the glass background and the text colors.
                    boolean isDarkMode = ThemeColors.isLightMode(navBarService);
                    LinearLayout linearLayout = new LinearLayout(navBarService);
                    linearLayout.setOrientation(1);
                    linearLayout.setGravity(17);
                    int i2 = (int) (20.0f * f);
                    linearLayout.setPadding(i2, i2, i2, i2);
                    linearLayout.setBackground(new GlassDrawable(isDarkMode, f));
                    ImageView imageView = new ImageView(navBarService);
                    imageView.setImageResource(DrawableIds.ic_qs_screenshot);
                    imageView.setColorFilter(this.flag ? -11751600 : -769226);
                    int i3 = (int) (48.0f * f);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(i3, i3);
                    layoutParams2.bottomMargin = (int) (f * 12.0f);
                    linearLayout.addView(imageView, layoutParams2);
                    TextView textView = new TextView(navBarService);
                    textView.setText(this.flag ? "截图成功" : "截图失败");
                    textView.setTextSize(16.0f);
                    textView.setTextColor(isDarkMode ? -14606047 : -1);
                    textView.setGravity(17);
                    linearLayout.addView(textView);
                    // The smaller detail line is added only for a non-empty string, 6dp below the
                    // title.
                    if (str4 != null && !str4.isEmpty()) {
                        TextView textView2 = new TextView(navBarService);
                        textView2.setText(str4);
                        textView2.setTextSize(12.0f);
                        textView2.setTextColor(isDarkMode ? -9079435 : -5592406);
                        textView2.setGravity(17);
                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
                        layoutParams3.topMargin = (int) (f * 6.0f);
                        linearLayout.addView(textView2, layoutParams3);
                    }
                    WindowManager.LayoutParams layoutParams4 = new WindowManager.LayoutParams((int) (260.0f * f), -2, 2032, 40, -3);
                    layoutParams4.gravity = 17;
                    navBarService.windowManager.addView(linearLayout, layoutParams4);
                    // A LayoutRemover posted 2000 ms later on the service's handler takes the
                    // panel down again.
                    navBarService.handler.postDelayed(new LayoutRemover(navBarService, linearLayout, 0), 2000L);
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("showScreenshotResultDialog: "), "NavBarSvc");
                }
                return;
            default:
                // Reached by kind 4 and by any other kind not handled above.
                CoreServiceClient.deliverResult(this.flag, (ICoreServiceCallback) this.target, (JSONObject) this.extra, (String) this.payload);
                return;
        }
    }
}
