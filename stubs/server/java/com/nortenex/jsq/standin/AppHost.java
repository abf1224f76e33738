/*
 * Every public action (launch, click, type, back, network, rotate) ends in pump, which is the one
 * place where the main looper's clock moves by the real time since the last pump. After that, pump
 * starts queued services, runs jobs, answers permission requests, opens started activities onto
 * the stack and finishes finishing ones. Static fields carry the device's clock, network and
 * current host from one test to the next in the same process. NewProcess stops the previous host's
 * app threads before the next application is created, so a new run cannot share them.
 */
package com.nortenex.jsq.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.CmdManagr.LoginHandler;
import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.MainService;
import com.nortenex.jsq.NetworkFramework.NetworkBase;
import com.nortenex.jsq.ResultData.ResultDispatcher;
import com.nortenex.jsq.VpnControl.NodeServerLogout;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.network.TimerTaskScheduled;
import com.nortenex.jsq.pojo.NoticeRecord;
import com.nortenex.jsq.pojo.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * The host's part for running the app under Robolectric, and no more: it starts the services the
 * app starts, the jobs it schedules and the activities it opens (with their results and back
 * stack), and keeps the main looper running in step with real time. The Launcher and the tests
 * drive the app through it: the screen as text, clicks and typing by view id name, back, the
 * notifications, the device's network.
 */
public final class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The back stack, top last: the controller, the activity that started it, its request code. */
    private final List<Object[]> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private final List<Object[]> external = new ArrayList<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<ConnectivityManager.NetworkCallback> told = Collections.newSetFromMap(new IdentityHashMap<>());
    private Instant last = Instant.now();
    /** The app's clock at the last tap: the app times taps by it, not by the real clock. */
    private long lastClick = -600;
    /** Where the clock stood at the end of the last run in this process; a device's clock never goes back. */
    private static long clock;

    public AppHost() {
        if (SystemClock.uptimeMillis() < clock) ShadowSystemClock.advanceBy(Duration.ofMillis(clock - SystemClock.uptimeMillis()));
        // VPN consent is asked for until the user gives it; establish hands out a stand-in TUN (TunBuilderShadow)
        ShadowVpnService.setPrepareResult(VPN_CONSENT);
        installOtherApps();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        if (network == null) {
            // the first host starts on the default network; one that finds the device left without one gets Wi-Fi
            if (netIds == 100) network = cm.getActiveNetwork();
            else useNetwork(cm, ShadowNetwork.newInstance(++netIds), NetworkCapabilities.TRANSPORT_WIFI);
        } else if (netIds > 100) {
            useNetwork(cm, network, transport);
        }
        current = this;
        // Each run is a new process: the last run ended before this run's application was created
        // (NewProcess), the account the app keeps in memory is read again from its store, the login
        // reply's notices and files are looked at again on the first login (LoginHandler) and
        // stored notices replayed once (NoticeRecord), and the system starts the app's content
        // providers (Robolectric starts them only when first asked for).
        try {
            setStatic(UserInfo.class, "instance", null);
            setStatic(LoginHandler.class, "isCheck", false);
            setStatic(NoticeRecord.class, "bShow", false);
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the last test's run before Robolectric creates the next test's application, as a
     * process ends before the next one starts: a thread of the last run that went on after the new
     * application's onCreate wrote into its store (a timed auto-login's reply logged the next run
     * in as the last run's user). Only the platform's crash handler is left set.
     */
    public static final class NewProcess implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            Thread.setDefaultUncaughtExceptionHandler(null);
            if (current == null) return;
            try {
                current.endRun();
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            current = null;
        }
    }

    /**
     * Ends this run as its process would end: the app's main service started its network, timer,
     * result and control threads and its scheduler once for the process, and a new run's service
     * starts them again on the same objects. So they are stopped as the service's release stops
     * them (its popup queue aside, which the app starts once for the class), the network thread is
     * waited for, and the next run gets a scheduler of its own.
     */
    private void endRun() throws ReflectiveOperationException, InterruptedException {
        if (services.stream().noneMatch(s -> s instanceof MainService)) return;
        Field boss = NetworkBase.class.getDeclaredField("m_bossThread");
        boss.setAccessible(true);
        Thread network = (Thread) boss.get(NetworkBase.getInstance());
        TimerTaskScheduled.getInstance().shutdownNow();
        DBConnectionControlorEx.getInstance().stop();
        ResultDispatcher.getInstance().stop();
        NodeServerLogout.getInstance().stop();
        NetworkBase.getInstance().stop();
        TimeoutControlor.getInstance().stop();
        network.join(5000);
        Constructor<TimerTaskScheduled> scheduler = TimerTaskScheduled.class.getDeclaredConstructor();
        scheduler.setAccessible(true);
        setStatic(TimerTaskScheduled.class, "instance", scheduler.newInstance());
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Other apps installed on the device, with their launcher entries (the per-app proxy lists them). */
    public static final String[] OTHER_APPS = {"com.example.browser", "com.example.chat", "com.example.bank"};

    private void installOtherApps() {
        PackageManager pm = app.getPackageManager();
        for (String name : OTHER_APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
            shadowOf(pm).installPackage(info);
            shadowOf(pm).setApplicationIcon(name, new ColorDrawable(Color.GRAY));
            ComponentName main = new ComponentName(name, name + ".MainActivity");
            shadowOf(pm).addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(main, launcher);
        }
    }

    static volatile AppHost current;

    private static final Intent VPN_CONSENT = new Intent()
            .setComponent(new ComponentName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog"));

    // ---------------------------------------------------------------- the stand-in TUN device

    private static native FileDescriptor[] tunPair();

    /** The host's end of the TUN device the app's VpnService established last. */
    public final class Tun {
        public final String address;
        public final List<String> dns;
        /** The packages the app let through the VPN, and those it kept out (VpnService.Builder). */
        public final List<String> allowed, disallowed;
        private final FileOutputStream out;
        private final BlockingQueue<byte[]> in = new LinkedBlockingQueue<>();
        private volatile boolean closed;

        Tun(FileDescriptor fd, String address, List<String> dns, List<String> allowed, List<String> disallowed) {
            this.address = address;
            this.dns = new ArrayList<>(dns);
            this.allowed = new ArrayList<>(allowed);
            this.disallowed = new ArrayList<>(disallowed);
            out = new FileOutputStream(fd);
            FileInputStream input = new FileInputStream(fd);
            Thread t = new Thread(() -> {
                byte[] buf = new byte[65536];
                try {
                    int n;
                    while ((n = input.read(buf)) > 0) in.add(java.util.Arrays.copyOf(buf, n));
                } catch (IOException ignored) {
                }
                closed = true;
            }, "tun reader");
            t.setDaemon(true);
            t.start();
        }

        /** True once the app has closed its end. */
        public boolean closed() {
            return closed;
        }

        /** The app closed the device: the interface is gone, so the host's end goes too. */
        private void appClosed() {
            closed = true;
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }

        public void write(byte[] packet) throws IOException {
            out.write(packet);
        }

        /** The next IPv4/UDP packet the app writes out for this port, its payload, within ms (main looper running). */
        public byte[] udpReply(int port, long ms) {
            byte[][] found = new byte[1][];
            await(() -> {
                byte[] p;
                while (found[0] == null && (p = in.poll()) != null) {
                    int ihl = (p[0] & 15) * 4;
                    if (p.length >= ihl + 8 && p[9] == 17 && Wire.u16(p, ihl + 2) == port) found[0] = Wire.range(p, ihl + 8, p.length);
                }
                return found[0] != null;
            }, ms);
            return found[0];
        }

        /** Sends a UDP datagram into the tunnel from this device's address; the reply payload, or null. */
        public byte[] udp(String host, int port, byte[] data, long ms) throws IOException {
            int sport = 40000 + (int) (Math.random() * 20000);
            write(Wire.udp(InetAddress.getByName(address).getAddress(), sport, InetAddress.getByName(host).getAddress(), port, data));
            return udpReply(sport, ms);
        }

        /** Asks the tunnel's first DNS server for name's A record: the address, "NXDOMAIN", or null without reply. */
        public String resolve(String name, long ms) throws IOException {
            byte[] answer = udp(dns.get(0), 53, Wire.dnsQuery(name), ms);
            if (answer == null) return null;
            if ((answer[3] & 15) != 0 || answer.length < 16) return "NXDOMAIN";
            return InetAddress.getByAddress(Wire.range(answer, answer.length - 4, answer.length)).getHostAddress();
        }
    }

    private volatile Tun tun;

    /** The TUN device the app established last, or null. */
    public Tun tun() {
        return tun;
    }

    ParcelFileDescriptor establish(String address, List<String> dns, List<String> allowed, List<String> disallowed) {
        System.loadLibrary("tun_pair");
        FileDescriptor[] pair = tunPair();
        Tun device = new Tun(pair[1], address, dns, allowed, disallowed);
        tun = device;
        System.out.println("[host] VPN established: " + device.address + ", DNS " + device.dns
                + (allowed.isEmpty() ? "" : ", allowed apps " + allowed)
                + (disallowed.isEmpty() ? "" : ", disallowed apps " + disallowed));
        return new ParcelFileDescriptor(pair[0]) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    device.appClosed();
                }
            }
        };
    }

    /** Opens the app's launcher activity the way the home screen does. */
    public Activity launch(Class<? extends Activity> cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, cls)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(intent, null, -1);
        pump();
        return top();
    }

    /** Runs what is due on the main looper (its clock follows real time), then starts what was asked for. */
    public void pump() {
        Instant now = Instant.now();
        long ms = Duration.between(last, now).toMillis();
        last = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(ms, 0)));
        tellNetwork();
        clock = SystemClock.uptimeMillis();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        runJobs();
        grantPermissions();
        ShadowActivity.IntentForResult started;
        while ((started = nextStarted()) != null) {
            Activity caller = top();
            shadowOf(Looper.getMainLooper()).idle();
            open(started.intent, caller, started.requestCode);
        }
        for (Object[] entry : new ArrayList<>(stack)) {
            Activity a = ((ActivityController<?>) entry[0]).get();
            if (a.isFinishing()) finish(entry);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's part of a network callback: a new callback hears of the network the device is on, if any. */
    private void tellNetwork() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            // Every new callback hears of the current network, whatever NetworkRequest it was
            // registered with, whereas the system only calls back for networks that match the
            // callback's request.
            if (!told.add(callback) || network == null) continue;
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities(transport));
        }
    }

    /**
     * The network the device is on (null when it has none), and its transport: kept from one
     * host to the next in this process, as the app's own network state is.
     */
    private static Network network;
    private static int transport = NetworkCapabilities.TRANSPORT_WIFI, netIds = 100;

    private static void useNetwork(ConnectivityManager cm, Network n, int kind) {
        boolean wifi = kind == NetworkCapabilities.TRANSPORT_WIFI;
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).addNetwork(n, info);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkCapabilities(n, capabilities(kind));
        network = n;
        transport = kind;
    }

    private static NetworkCapabilities capabilities(int transport) {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        return caps;
    }

    /**
     * The system's network callbacks when the device's network changes: the network it was on is
     * lost, then for "wifi" or "mobile" a new one is available with that transport ("off" leaves none).
     */
    public void network(String kind) {
        if (!kind.equals("off") && !kind.equals("wifi") && !kind.equals("mobile")) {
            throw new IllegalArgumentException("network off, wifi or mobile");
        }
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        List<ConnectivityManager.NetworkCallback> callbacks = new ArrayList<>(shadowOf(cm).getNetworkCallbacks());
        told.addAll(callbacks);
        if (network != null) {
            Network lost = network;
            network = null;
            shadowOf(cm).removeNetwork(lost);
            shadowOf(cm).setActiveNetworkInfo(null);
            System.out.println("[host] network lost");
            for (ConnectivityManager.NetworkCallback callback : callbacks) callback.onLost(lost);
        }
        if (!kind.equals("off")) {
            useNetwork(cm, ShadowNetwork.newInstance(++netIds),
                    kind.equals("wifi") ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
            System.out.println("[host] network available: " + kind);
            for (ConnectivityManager.NetworkCallback callback : callbacks) {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, capabilities(transport));
            }
        }
        pump();
    }

    // ---------------------------------------------------------------- scheduled jobs

    /** The jobs running, by id, with their services; the ids of those the app or the host ended. */
    private final Map<Integer, Service> jobs = new HashMap<>();
    private final Set<Integer> jobsDone = ConcurrentHashMap.newKeySet();

    /** Runs the app's pending jobs as the system does: binds the job's service and starts the job in it. */
    private void runJobs() {
        for (Integer id : new ArrayList<>(jobsDone)) {
            jobsDone.remove(id);
            Service s = jobs.remove(id);
            if (s != null) {
                s.onUnbind(new Intent());
                s.onDestroy();
            }
            JobQueueShadow.ended(id);
        }
        for (JobInfo job : JobQueueShadow.waiting()) {
            if (!jobs.containsKey(job.getId())) startJob(job);
        }
    }

    private void startJob(JobInfo job) {
        Intent intent = new Intent().setComponent(job.getService());
        try {
            Class<? extends Service> cls = Class.forName(job.getService().getClassName()).asSubclass(Service.class);
            Service s = Robolectric.buildService(cls, intent).create().get();
            jobs.put(job.getId(), s);
            JobParameters params = new JobParameters(new JobCallback(), null, job.getId(), job.getExtras(),
                    job.getTransientExtras(), job.getClipData(), job.getClipGrantFlags(), false, job.isExpedited(),
                    job.isUserInitiated(), null, null, network);
            System.out.println("[host] job " + job.getId() + " started: " + cls.getSimpleName());
            IJobService.Stub.asInterface(s.onBind(intent)).startJob(params);
        } catch (ClassNotFoundException | RemoteException e) {
            System.out.println("[host] job " + job.getId() + " not run: " + e);
            jobs.put(job.getId(), null);
        }
    }

    /** The system's side of a running job: it hands out the job's work and hears when the job is done. */
    private final class JobCallback extends IJobCallback.Stub {
        @Override
        public JobWorkItem dequeueWork(int jobId) {
            JobWorkItem work = JobQueueShadow.next(jobId);
            // no work left ends the job
            if (work == null) jobsDone.add(jobId);
            return work;
        }

        @Override
        public boolean completeWork(int jobId, int workId) {
            return true;
        }

        @Override
        public void jobFinished(int jobId, boolean reschedule) {
            // The reschedule flag is ignored and the job is only ended; the system would schedule
            // the job again, with backoff, when reschedule is true.
            jobsDone.add(jobId);
        }

        @Override
        public void acknowledgeStartMessage(int jobId, boolean ongoing) {
            // A job whose onStartJob returned false is ended on the next pump, with no wait for
            // jobFinished.
            if (!ongoing) jobsDone.add(jobId);
        }

        @Override
        public void acknowledgeStopMessage(int jobId, boolean reschedule) {
        }

        @Override
        public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) {
        }

        @Override
        public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) {
        }

        @Override
        public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long download, long upload) {
        }

        @Override
        public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long download, long upload) {
        }

        @Override
        public void setNotification(int jobId, int id, Notification notification, int policy) {
        }
    }

    /** The user allows what the app asks permission for, as on the system's permission dialog. */
    private void grantPermissions() {
        Activity a = top();
        ShadowActivity.PermissionsRequest request = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (request == null || !answered.add(request)) return;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        System.out.println("[host] granted " + String.join(", ", request.requestedPermissions));
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last activity outside the app that was opened for a result and not answered yet, or null. */
    public Intent pendingPick() {
        return external.isEmpty() ? null : (Intent) external.get(external.size() - 1)[0];
    }

    /** Answers it, as the user would in that other app (a picker, say). */
    public void answerPick(int resultCode, Intent data) {
        Object[] e = external.remove(external.size() - 1);
        shadowOf((Activity) e[1]).callOnActivityResult((int) e[2], resultCode, data);
        pump();
    }

    /** Pumps for this many milliseconds of real time. */
    public void run(long ms) {
        await(() -> false, ms);
    }

    /** Pumps until the condition holds or ms pass; true when it held. */
    public boolean await(BooleanSupplier condition, long ms) {
        Instant end = Instant.now().plusMillis(ms);
        while (true) {
            pump();
            if (condition.getAsBoolean()) return true;
            if (Instant.now().isAfter(end)) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Intents of starts taken from the application's list, whose twins in the activities' list are skipped. */
    private final Set<Intent> taken = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * The next start the app made, once: Robolectric logs each start both in the application's
     * list and in the activities' list (with its request code), so what one gives is taken out of
     * the other.
     */
    private ShadowActivity.IntentForResult nextStarted() {
        Activity top = top();
        if (top == null) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) return null;
            taken.add(intent);
            return new ShadowActivity.IntentForResult(intent, -1);
        }
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(top).getNextStartedActivityForResult();
        } while (started != null && taken.remove(started.intent));
        // its twin, and any start before it, which one list or the other gave already
        if (started != null) {
            Intent seen;
            do {
                seen = shadowOf(app).getNextStartedActivity();
            } while (seen != null && seen != started.intent);
        }
        return started;
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            for (Service s : services) {
                if (s.getClass() == cls) {
                    // The startId here is the number of known services plus one, so it repeats
                    // across starts of the same service; the system hands each service a startId
                    // that grows with every start.
                    s.onStartCommand(intent, 0, services.size() + 1);
                    return;
                }
            }
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get());
        } catch (ClassNotFoundException e) {
            System.out.println("[host] no such service: " + intent);
        }
    }

    /** Starts an activity: CLEAR_TASK empties the stack, CLEAR_TOP or singleTask reuse one below. */
    private void open(Intent intent, Activity caller, int requestCode) {
        // The consent activity is never built: the caller gets RESULT_OK at once, and prepare then
        // returns null until the next host's constructor sets VPN_CONSENT again.
        if (VPN_CONSENT.getComponent().equals(intent.getComponent()) && caller != null) {
            System.out.println("[host] VPN consent given");
            ShadowVpnService.setPrepareResult(null);
            shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
            return;
        }
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            System.out.println("[host] outside the app: " + intent);
            // The system's permission dialog is answered by grantPermissions, not as a pick.
            boolean permission = android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
            if (caller != null && requestCode >= 0 && !permission) external.add(new Object[]{intent, caller, requestCode});
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[host] no such activity: " + intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) destroy(stack.remove(stack.size() - 1));
        }
        // When CLEAR_TOP finds an instance, that instance is kept and gets onNewIntent. The system
        // would instead finish it and create a new one, unless its launch mode is singleTop or the
        // intent also carries FLAG_ACTIVITY_SINGLE_TOP.
        boolean reuse = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTask(cls);
        for (int i = stack.size() - 1; reuse && i >= 0; i--) {
            ActivityController<?> c = (ActivityController<?>) stack.get(i)[0];
            if (c.get().getClass() == cls) {
                if (i == stack.size() - 1) {
                    c.newIntent(intent);
                    return;
                }
                while (stack.size() > i + 1) destroy(stack.remove(stack.size() - 1));
                c.newIntent(intent).restart().resume();
                return;
            }
        }
        ActivityController<?> below = stack.isEmpty() ? null : controller(stack.get(stack.size() - 1));
        if (below != null && state(below.get()).isAtLeast(Lifecycle.State.RESUMED)) below.pause();
        // Any other launch mode or flag, such as singleTop or NEW_TASK, still pushes a new
        // instance onto this single stack. The system keeps separate tasks and reuses a singleTop
        // activity that is already on top.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (below != null && !below.get().isDestroyed() && state(below.get()).isAtLeast(Lifecycle.State.STARTED)) below.stop();
        stack.add(new Object[]{c, caller, requestCode});
    }

    private boolean singleTask(Class<?> cls) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (Exception e) {
            return false;
        }
    }

    private static ActivityController<?> controller(Object[] entry) {
        return (ActivityController<?>) entry[0];
    }

    /** A finished activity leaves the stack; its result goes to its caller, which comes back on top. */
    private void finish(Object[] entry) {
        boolean wasTop = stack.get(stack.size() - 1) == entry;
        stack.remove(entry);
        Activity a = controller(entry).get();
        Activity caller = (Activity) entry[1];
        int requestCode = (int) entry[2];
        destroy(entry);
        if (caller != null && requestCode >= 0 && !caller.isDestroyed()) {
            shadowOf(caller).callOnActivityResult(requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        // The caller's onActivityResult runs before it is restarted and resumed. This matches the
        // system, which delivers the result before onResume.
        if (wasTop && !stack.isEmpty()) controller(stack.get(stack.size() - 1)).restart().resume();
    }

    private static void destroy(Object[] entry) {
        ActivityController<?> c = controller(entry);
        if (c.get().isDestroyed()) return;
        if (state(c.get()).isAtLeast(Lifecycle.State.RESUMED)) c.pause();
        if (state(c.get()).isAtLeast(Lifecycle.State.STARTED)) c.stop();
        c.destroy();
    }

    private static Lifecycle.State state(Activity a) {
        return ((LifecycleOwner) a).getLifecycle().getCurrentState();
    }

    // ---------------------------------------------------------------- what is on screen

    public Activity top() {
        return stack.isEmpty() ? null : controller(stack.get(stack.size() - 1)).get();
    }

    /** The dialog shown last that is still showing, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The current activity, any dialog, the last toast, and each visible view as "id class "text" state". */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity a = top();
        out.append("activity: ").append(a == null ? "none" : a.getClass().getSimpleName()).append('\n');
        Dialog d = dialog();
        if (d != null) {
            out.append("dialog:\n");
            describe(d.getWindow().getDecorView(), out, "  ");
        }
        if (a != null) {
            out.append("views:\n");
            describe(a.getWindow().getDecorView(), out, "  ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.append("last toast: ").append(toast).append('\n');
        return out.toString();
    }

    private void describe(View v, StringBuilder out, String indent) {
        if (!v.isShown()) return;
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            out.append(indent).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null) out.append(" \"").append(text).append('"');
            if (!v.isEnabled()) out.append(" disabled");
            if (v instanceof Checkable && ((Checkable) v).isChecked()) out.append(" checked");
            if (v.isSelected()) out.append(" selected");
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), out, indent);
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * The n-th (from 0) visible view with this id name, or with this text when it comes in double
     * quotes, in the dialog first, then the activity.
     */
    public View find(String idName, int n) {
        List<View> found = new ArrayList<>();
        Dialog d = dialog();
        if (d != null) collect(d.getWindow().getDecorView(), idName, found);
        if (top() != null) collect(top().getWindow().getDecorView(), idName, found);
        return found.size() > n ? found.get(n) : null;
    }

    private void collect(View v, String idName, List<View> found) {
        if (!v.isShown()) return;
        // "quoted text" finds views by their text, for views whose ids have no names
        boolean byText = idName.length() > 1 && idName.startsWith("\"") && idName.endsWith("\"");
        if (byText ? v instanceof TextView && ((TextView) v).getText().toString().equals(idName.substring(1, idName.length() - 1))
                : idName.equals(idName(v))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), idName, found);
        }
    }

    private View need(String idName, int n) {
        View v = find(idName, n);
        if (v == null) throw new IllegalArgumentException("no visible view " + idName + (n > 0 ? "#" + n : ""));
        return v;
    }

    public void click(String idName) {
        click(idName, 0);
    }

    /**
     * Clicks come at a person's pace, 600 ms apart at the least (the app drops faster double
     * clicks); like a touch, a click on a view that takes none goes to the nearest parent that does.
     */
    public void click(String idName, int n) {
        spaceTaps();
        View found = need(idName, n), v = found;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !isList(v.getParent())) {
            v = (View) v.getParent();
        }
        if (!found.isEnabled() || !v.isEnabled()) {
            System.out.println("[host] " + idName + " is disabled");
            return;
        }
        if (!v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
            // a row of a list: the finger's tap goes to the list's item click
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else if (!v.hasOnClickListeners() && v.getParent() instanceof RecyclerView) {
            // a RecyclerView row that takes no click itself: the list sees the finger go down and up on it
            RecyclerView list = (RecyclerView) v.getParent();
            float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            v.performClick();
        }
        lastClick = SystemClock.elapsedRealtime();
        pump();
    }

    /** Lets the app run until 600 ms have passed since the last tap: the app drops a quicker second tap. */
    private void spaceTaps() {
        // a pump moves the app's clock by the real time before it, so the work of the last one
        // may still be missing from it
        long wait;
        while ((wait = 600 - (SystemClock.elapsedRealtime() - lastClick)) > 0) run(wait);
    }

    private static boolean isList(Object v) {
        return v instanceof AdapterView || v instanceof RecyclerView;
    }

    /** Types into the text field with this id, or into the first text field inside that view. */
    public void type(String idName, String text) {
        EditText field = field(need(idName, 0));
        if (field == null) throw new IllegalArgumentException(idName + " is no text field");
        field.setText(text);
        pump();
    }

    private static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText f = field(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the notifications

    /** The app's notifications: each one's title and text, then the texts in its custom view. */
    public String notifications() {
        StringBuilder out = new StringBuilder();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            out.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" / ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
            if (n.contentView != null) texts(n.contentView.apply(app, null), out);
        }
        return out.length() == 0 ? "no notifications\n" : out.toString();
    }

    private void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append("  ").append(idName(v) == null ? "-" : idName(v)).append(" \"").append(((TextView) v).getText()).append("\"\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A tap on the view with this id name in an app's notification: it sends the PendingIntent set on it. */
    public void clickNotification(String idName) {
        spaceTaps();
        PendingIntent[] tapped = new PendingIntent[1];
        RemoteViews.InteractionHandler handler = (view, pendingIntent, response) -> {
            tapped[0] = pendingIntent;
            return true;
        };
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            View v = n.contentView == null ? null : n.contentView.apply(app, null, handler);
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            View target = v == null || id == 0 ? null : v.findViewById(id);
            if (target == null) continue;
            target.performClick();
            if (tapped[0] == null) throw new IllegalArgumentException(idName + " in the notification takes no tap");
            try {
                tapped[0].send();
            } catch (PendingIntent.CanceledException e) {
                System.out.println("[host] " + e);
            }
            lastClick = SystemClock.elapsedRealtime();
            pump();
            return;
        }
        throw new IllegalArgumentException("no notification view " + idName);
    }

    /** Back closes the dialog on top if there is one, else goes back in the activity. */
    public void back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else if (top() != null) top().onBackPressed();
        pump();
    }

    /** The screen turns: the system re-creates the top activity from its saved state, with its fragments. */
    public void rotate() {
        // Only the top activity is re-created. Activities lower in the stack keep their instances,
        // although the system would re-create them for the new configuration when they come back.
        controller(stack.get(stack.size() - 1)).recreate();
        pump();
    }
}
