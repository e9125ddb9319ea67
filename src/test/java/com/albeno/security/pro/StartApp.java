/*
 * Starts the app roughly as Android would and reports what it shows. It registers the manifest's
 * providers, starts stub cloud and feedback servers, and writes the prop files that point the app
 * at them. It builds the launcher activity and runs the services started along the way. Then it
 * prints the drawer rows and draws the window into a PNG in the build directory. startServices
 * shares the services map and startId across its two calls, so a service started again is not
 * created again.
 */
package com.albeno.security.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.config.prop.reader.PropReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.cloud.CloudScanServer;
import stubs.feedback.FeedbackServer;

/**
 * The README's start command: starts the app as Android does (the Application, the services it
 * starts, the launcher activity), prints the drawer rows and writes a screenshot PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Android creates the manifest's providers when the process starts; Robolectric leaves that to the test.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // the stub servers stand in for the cloud verdict and feedback servers; the props point the app at them
        CloudScanServer cloud = new CloudScanServer();
        // The server is built with the secret from the app's feedback.prop, or null if it is
        // absent.
        FeedbackServer feedback = new FeedbackServer(PropReader.getString(app, "feedback.prop", "feedback.secret", null));
        write(new File(app.getFilesDir(), "props/cloud_scan.prop"), "cloud.url=" + cloud.url() + "\n");
        write(new File(app.getFilesDir(), "props/feedback.prop"), "feedback.url=" + feedback.url() + "\n");
        // Runs the services the Application started before any activity exists.
        startServices(app);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher activity the way a home screen would, then targets that class
        // explicitly.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        Activity home = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Runs pending main-looper work so that services started by the activity are recorded
        // before the second startServices.
        ShadowLooper.idleMainLooper();
        startServices(app);
        System.out.println("launcher activity: " + home.getClass().getName());

        RecyclerView rows = home.findViewById(R.id.home_drawer_recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.drawer_item_title);
            TextView temp = rows.getChildAt(i).findViewById(R.id.drawer_item_cpu_temp);
            // A row without a title view prints "----". The temperature is appended only when that
            // view exists and is visible.
            System.out.println("row " + i + ": " + (title == null ? "----" : title.getText())
                    + (temp != null && temp.getVisibility() == View.VISIBLE ? "  [" + temp.getText() + "]" : ""));
        }

        View decor = home.getWindow().getDecorView();
        // The decor was laid out by setup, using the w360dp-h760dp configuration, so its size
        // gives the bitmap size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // the build directory, as the filtered test config names it
        Properties config = new Properties();
        config.load(StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        // The PNG goes next to the resource apk named in the test config, which lies in the build
        // directory.
        File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        cloud.stop();
        feedback.stop();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    /**
     * Controllers by service class name, kept across calls so each service is created once.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Start id for the next command. It is incremented before use, so the first command gets 1.
     */
    private int startId;

    /** The host's part: each started service is created once, then gets the start command. */
    private void startServices(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
                System.out.println("service started: " + name);
            }
            // Every recorded start, including a repeat for an already created service, delivers
            // its intent with a new start id.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }
}
