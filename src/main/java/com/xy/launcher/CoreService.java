/*
 * Runs a standalone vehicle-control server. main prepares a looper, gets a context, builds the
 * device managers and binds a loopback listener, then blocks in the looper. An accept thread
 * admits peers by the uid that /proc/net reports and registers one ClientSocketHandler per
 * connection. Request lines come back through the CommandHandler to executeCommand, which either
 * assembles combined JSON reads or reflects onto the first manager that owns a matching public
 * method. Manager callbacks fan out through broadcast on a single-thread executor. All state is
 * static and shared (the managers list, the clients map, the current-request fields); shutdown
 * undoes each piece, and restartService reruns main on a new thread.
 */
package com.xy.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.xy.launcher.manager.BYDADASDeviceManager;
import com.xy.launcher.manager.BYDAcDeviceManager;
import com.xy.launcher.manager.BYDAudioDeviceManager;
import com.xy.launcher.manager.BYDBodyworkDeviceManager;
import com.xy.launcher.manager.BYDChargingDeviceManager;
import com.xy.launcher.manager.BYDDoorLockDeviceManager;
import com.xy.launcher.manager.BYDEnergyDeviceManager;
import com.xy.launcher.manager.BYDEngineDeviceManager;
import com.xy.launcher.manager.BYDGearboxDeviceManager;
import com.xy.launcher.manager.BYDInstrumentDeviceManager;
import com.xy.launcher.manager.BYDLightDeviceManager;
import com.xy.launcher.manager.BYDMultimediaDeviceManager;
import com.xy.launcher.manager.BYDPM2p5DeviceManager;
import com.xy.launcher.manager.BYDPanoramaDeviceManager;
import com.xy.launcher.manager.BYDRadarDeviceManager;
import com.xy.launcher.manager.BYDSafetyBeltDeviceManager;
import com.xy.launcher.manager.BYDSensorDeviceManager;
import com.xy.launcher.manager.BYDSettingDeviceManager;
import com.xy.launcher.manager.BYDSpeedDeviceManager;
import com.xy.launcher.manager.BYDStatisticDeviceManager;
import com.xy.launcher.manager.BYDTimeDeviceManager;
import com.xy.launcher.manager.BYDTyreDeviceManager;
import com.xy.launcher.manager.BYDVehicleDataDeviceManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.launcher.ClientSocketHandler;
import app.launcher.CommandHandler;
import app.launcher.CrashRestartHandler;
import app.launcher.ErrorLogger;
import app.launcher.FileLogger;
import app.launcher.GearPromptSound;
import app.launcher.NamedThreadFactory;
import app.launcher.NavActionRunnable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The core service: a process of its own (started with app_process, which calls main) that owns
 * one manager per vehicle device and answers the launcher over TCP 127.0.0.1:8888.
 * <p>
 * One JSON line per request, {"command":..,"params":{..},"requestId":..}; each client has its own
 * ClientSocketHandler thread, which hands the line to {@link #handler} (a CommandHandler on the
 * main looper), which calls {@link #executeCommand}. A command runs the manager method of the same
 * name; the reply is {"type":"response","command":..,"requestId":..,"success":..,"data":{..}} or,
 * on failure, the same with "success":false and "error". Device callbacks reach every client as
 * {"type":"notification","event":..,"data":..}. The protocol is described at the top of
 * CoreServiceClient.
 */
public final class CoreService {

    private static final String TAG = "CoreService";
    /**
     * The listener binds to loopback only. PORT also appears, as hex, in the /proc/net rows that
     * connectionUid matches: 8888 is written there as :22B8.
     */
    private static final String HOST = "127.0.0.1";
    private static final int PORT = 8888;

    /** True while the service runs (between start and shutdown). */
    public static volatile boolean enabled;
    /** Connected clients by client id. */
    public static final ConcurrentHashMap<String, ClientSocketHandler> clients = new ConcurrentHashMap<>();
    /** Runs every request line on the service's main looper (a CommandHandler). */
    public static volatile Handler handler;

    /**
     * Readable from other classes. createManagers sets them, and nothing here clears them:
     * releaseManagers only empties the managers list and leaves these fields assigned.
     */
    public static volatile BYDBodyworkDeviceManager bodyService;
    public static volatile BYDADASDeviceManager adasService;
    public static volatile BYDLightDeviceManager lightService;
    /** The setting device, under the name the vehicle-state readers use. */
    public static volatile BYDSettingDeviceManager vehicleService;
    public static volatile BYDGearboxDeviceManager gearboxManager;
    /**
     * This is the same instance as vehicleService, since createManagers assigns both. Only this
     * field is added to managers, so the setting device is searched once by invokeManager.
     */
    public static volatile BYDSettingDeviceManager settingDeviceManager;

    /**
     * The combined reads in runCommand use these managers directly. They are also in managers, so
     * invokeManager can reach their public methods by name.
     */
    private static volatile BYDAcDeviceManager acService;
    private static volatile BYDAudioDeviceManager audioService;
    private static volatile BYDChargingDeviceManager chargingService;
    private static volatile BYDDoorLockDeviceManager doorLockService;
    private static volatile BYDEnergyDeviceManager energyService;
    private static volatile BYDEngineDeviceManager engineService;
    private static volatile BYDInstrumentDeviceManager instrumentService;
    private static volatile BYDMultimediaDeviceManager multimediaService;
    private static volatile BYDPM2p5DeviceManager pm25Service;
    private static volatile BYDPanoramaDeviceManager panoramaService;
    private static volatile BYDRadarDeviceManager radarService;
    private static volatile BYDSafetyBeltDeviceManager safetyBeltService;
    private static volatile BYDSensorDeviceManager sensorService;
    private static volatile BYDSpeedDeviceManager speedService;
    private static volatile BYDStatisticDeviceManager statisticService;
    private static volatile BYDTimeDeviceManager timeService;
    private static volatile BYDTyreDeviceManager tyreService;
    private static volatile BYDVehicleDataDeviceManager vehicleDataService;

    /** Managers in the order a command name is looked up in; the first with the method wins. */
    private static final List<Object> managers = new ArrayList<>();

    /**
     * Holds the CoreContext that main builds. acceptLoop reads its application uid and screenOff
     * gets the power service from it, so both depend on main having got past obtainContext.
     */
    private static volatile Context context;
    /**
     * Kept so restartService can hand the same arguments to the next main.
     */
    private static volatile String[] startArgs = new String[0];
    /**
     * A one-element array given to each CrashRestartHandler that main installs. Because it is a
     * static final, the handler of every restarted main in this process gets the same array.
     */
    private static final int[] restartCounter = new int[1];
    /**
     * startServer sets this and shutdown nulls it. Closing it is what breaks acceptLoop out of its
     * blocking accept.
     */
    private static volatile ServerSocket serverSocket;
    private static volatile Thread acceptThread;
    /**
     * The looper of the thread that ran main. shutdown calls quitSafely on it, which lets main
     * return from Looper.loop.
     */
    private static volatile Looper serviceLooper;
    /**
     * A single-thread executor, so broadcasts go out one at a time in the order they were posted.
     * It is null before main creates it and after shutdown, and broadcast then runs the send
     * inline.
     */
    private static volatile ExecutorService notifier;
    /**
     * Numbers client ids from 1. It is a static final and restartService stays in the same
     * process, so a restart continues the count and ids are not reused.
     */
    private static final AtomicInteger clientCounter = new AtomicInteger();

    /** The request being run on the handler thread, so sendError can answer it. */
    private static volatile String currentRequestId;
    /**
     * executeCommand sets it after parsing and sendError reads it; it pairs with currentRequestId.
     */
    private static volatile String currentCommand;

    /**
     * The class has only static members; no instance is ever created.
     */
    private CoreService() {
    }

    /**
     * Entry point, as app_process calls it. Prepares a looper on the calling thread, gets the
     * context, builds the managers, opens the server socket and then loops on the looper until
     * {@link #shutdown()}.
     */
    public static void main(String[] args) {
        // Null args become an empty array, so restartService never passes null on to the next
        // main.
        startArgs = args != null ? args : new String[0];
        // Installed first, so an uncaught throw from any later startup step, on a thread without
        // its own handler, reaches CrashRestartHandler with the shared counter and args.
        Thread.setDefaultUncaughtExceptionHandler(new CrashRestartHandler(restartCounter, startArgs));
        // A thread that already has a looper reuses it, because Looper.prepare throws on a second
        // call. The new thread that restartService starts has none, so it prepares one.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        serviceLooper = Looper.myLooper();
        FileLogger.info(TAG, "CoreService starting on thread " + Thread.currentThread().getName());
        Context base = obtainContext();
        // Without a context no manager can be built. main then returns before looping, with
        // enabled still false and no port bound.
        if (base == null) {
            FileLogger.error(TAG, "Failed to get context");
            return;
        }
        context = new CoreContext(base);
        handler = new CommandHandler();
        // The executor is created before createManagers, so a callback that a manager raises while
        // starting up is already sent off the calling thread.
        notifier = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
        // The managers are built before the socket is opened, so no request can run against a
        // manager that is not there yet.
        createManagers(context);
        try {
            startServer();
        } catch (IOException e) {
            FileLogger.error(TAG, "Cannot listen on " + HOST + ":" + PORT + ": " + e.getMessage(), e);
            releaseManagers();
            notifier.shutdownNow();
            return;
        }
        // enabled becomes true only once the port is listening.
        enabled = true;
        FileLogger.info(TAG, "CoreService listening on " + HOST + ":" + PORT);
        // Blocks until shutdown quits serviceLooper; only then is the end logged and main returns.
        Looper.loop();
        FileLogger.info(TAG, "CoreService main loop ended");
    }

    /**
     * The running application when this code is hosted inside an app process; otherwise a launcher
     * package context built from the system context, as InstrumentNavRunner does.
     */
    private static Context obtainContext() {
        try {
            // ActivityThread.currentApplication is a hidden static method, so it is reached
            // through reflection. It yields no Context when no application is bound to this
            // process, and control then falls through to the package context.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getDeclaredMethod("currentApplication");
            currentApplication.setAccessible(true);
            Object app = currentApplication.invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (Throwable t) {
            // Any reflection failure is only logged, and the method still tries the fallback
            // below.
            ErrorLogger.logException(t, new StringBuilder("currentApplication failed: "), TAG);
        }
        // This can still be null, and main checks for that.
        return InstrumentNavRunner.createLauncherContext();
    }

    private static void createManagers(Context ctx) {
        acService = new BYDAcDeviceManager(ctx);
        doorLockService = new BYDDoorLockDeviceManager(ctx);
        bodyService = new BYDBodyworkDeviceManager(ctx);
        lightService = new BYDLightDeviceManager(ctx);
        adasService = new BYDADASDeviceManager(ctx);
        settingDeviceManager = new BYDSettingDeviceManager(ctx);
        // vehicleService is an alias for the setting manager, not a second manager.
        vehicleService = settingDeviceManager;
        audioService = new BYDAudioDeviceManager(ctx);
        energyService = new BYDEnergyDeviceManager(ctx);
        engineService = new BYDEngineDeviceManager(ctx);
        instrumentService = new BYDInstrumentDeviceManager(ctx);
        chargingService = new BYDChargingDeviceManager(ctx);
        statisticService = new BYDStatisticDeviceManager(ctx);
        gearboxManager = new BYDGearboxDeviceManager(ctx);
        sensorService = new BYDSensorDeviceManager(ctx);
        radarService = new BYDRadarDeviceManager(ctx);
        tyreService = new BYDTyreDeviceManager(ctx);
        timeService = new BYDTimeDeviceManager(ctx);
        speedService = new BYDSpeedDeviceManager(ctx);
        pm25Service = new BYDPM2p5DeviceManager(ctx);
        panoramaService = new BYDPanoramaDeviceManager(ctx);
        safetyBeltService = new BYDSafetyBeltDeviceManager(ctx);
        multimediaService = new BYDMultimediaDeviceManager(ctx);
        vehicleDataService = new BYDVehicleDataDeviceManager(ctx);
        // The list is rebuilt under its lock because invokeManager and releaseManagers copy it
        // from other threads. Clearing it first keeps a rerun of main from leaving the previous
        // run's managers in it.
        synchronized (managers) {
            managers.clear();
            // The order matters. When two managers declare a method of the same name that also
            // fits the given params, the one added earlier (for example the A/C manager, ahead of
            // the setting manager) handles the command.
            managers.add(acService);
            managers.add(doorLockService);
            managers.add(bodyService);
            managers.add(lightService);
            managers.add(adasService);
            managers.add(settingDeviceManager);
            managers.add(audioService);
            managers.add(energyService);
            managers.add(engineService);
            managers.add(instrumentService);
            managers.add(chargingService);
            managers.add(statisticService);
            managers.add(gearboxManager);
            managers.add(sensorService);
            managers.add(radarService);
            managers.add(tyreService);
            managers.add(timeService);
            managers.add(speedService);
            managers.add(pm25Service);
            managers.add(panoramaService);
            managers.add(safetyBeltService);
            managers.add(multimediaService);
            managers.add(vehicleDataService);
        }
    }

    /**
     * The list is emptied under its lock first, so a concurrent invokeManager finds no managers.
     * The release calls then run on a private copy outside the lock, so a slow release does not
     * hold the lock.
     */
    private static void releaseManagers() {
        List<Object> copy;
        synchronized (managers) {
            copy = new ArrayList<>(managers);
            managers.clear();
        }
        // The gearbox polling is stopped before any release call runs. The field stays assigned,
        // so a second call to this method stops it again.
        if (gearboxManager != null) {
            gearboxManager.stopPolling();
        }
        for (Object manager : copy) {
            try {
                // release is optional. getMethod also finds an inherited public one. A manager
                // without it is skipped silently, and one whose release throws is logged without
                // stopping the rest.
                Method release = manager.getClass().getMethod("release");
                release.invoke(manager);
            } catch (NoSuchMethodException ignored) {
            } catch (Throwable t) {
                ErrorLogger.logException(t, new StringBuilder("release failed: "), TAG);
            }
        }
    }

    private static void startServer() throws IOException {
        ServerSocket server = new ServerSocket();
        // Reuse-address is set before bind, so a restarted main can bind 8888 again while the
        // sockets of the old run are still in TIME_WAIT. The backlog passed to bind is 16 pending
        // connections.
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName(HOST), PORT), 16);
        // The socket is published before the accept thread starts, so a shutdown that runs at once
        // can still close it.
        serverSocket = server;
        Thread thread = new Thread(() -> acceptLoop(server), "CoreService-Accept");
        // A daemon thread, so it never keeps the process alive by itself.
        thread.setDaemon(true);
        acceptThread = thread;
        thread.start();
    }

    private static void acceptLoop(ServerSocket server) {
        // The loop ends once shutdown closes the socket: accept then throws. The closed check
        // keeps that expected error out of the log.
        while (!server.isClosed()) {
            Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    FileLogger.error(TAG, "Accept error: " + e.getMessage());
                }
                break;
            }
            // The client-side row is the one whose local port is the client's port and whose
            // remote port is 8888, so peerUid is the client's uid; the swapped lookup reads the
            // server-side row, which belongs to this process. For example, client port 40000 is
            // matched as :9C40 against :22B8. The connection is refused when no row is found (-1),
            // or when the client's uid is neither this process's uid nor the launcher
            // application's uid.
            int peerUid = connectionUid(socket.getPort(), PORT);
            if (peerUid == -1 || (peerUid != connectionUid(PORT, socket.getPort())
                    && peerUid != context.getApplicationInfo().uid)) {
                FileLogger.warn(TAG, "Refused connection from uid " + peerUid);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                continue;
            }
            try {
                // No-delay sends each short JSON line at once instead of coalescing it with
                // others. Failing to set it is not fatal.
                socket.setTcpNoDelay(true);
            } catch (IOException ignored) {
            }
            String clientId = "client_" + clientCounter.incrementAndGet();
            ClientSocketHandler client = new ClientSocketHandler(socket, clientId);
            client.setName("CoreService-Client-" + clientId);
            client.setDaemon(true);
            // The uid lookup takes a moment: a client accepted while shutdown() ran is closed here.
            synchronized (CoreService.class) {
                if (server.isClosed()) {
                    client.closeSafely();
                    break;
                }
                clients.put(clientId, client);
            }
            FileLogger.info(TAG, "Client connected: " + clientId + " from " + socket.getRemoteSocketAddress());
            // The thread starts only after the client is registered, so when its first line
            // reaches executeCommand, the clients lookup finds it.
            client.start();
        }
    }

    /**
     * The uid that owns the established loopback TCP socket with this local and remote port, as
     * /proc/net lists it, or -1 when no row shows it. Only this service's own uid (its side of a
     * connection) and the launcher app's uid may connect.
     */
    private static int connectionUid(int localPort, int remotePort) {
        // /proc/net prints each port after the colon as four upper-case hex digits, so the ports
        // are formatted the same way. For example, 8888 becomes :22B8 and 40000 becomes :9C40.
        String local = String.format(":%04X", localPort);
        String remote = String.format(":%04X", remotePort);
        // The IPv6 table is tried first and then the IPv4 table; the first matching row in either
        // one decides the result.
        for (String table : new String[] {"/proc/net/tcp6", "/proc/net/tcp"}) {
            try (BufferedReader reader = new BufferedReader(new FileReader(table))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.trim().split("\\s+");
                    // Each row is split on whitespace. Field 1 is the local address:port, field 2
                    // the remote address:port, field 3 the state (01 is ESTABLISHED) and field 7
                    // the uid. Only the port suffixes are compared, not the addresses.
                    if (fields.length > 7 && fields[1].endsWith(local) && fields[2].endsWith(remote)
                            && fields[3].equals("01")) {
                        return Integer.parseInt(fields[7]);
                    }
                }
            } catch (IOException | RuntimeException ignored) {
            }
        }
        return -1;
    }

    /**
     * Stops the service: closes the server socket and every client, releases the managers and
     * ends the main loop.
     */
    public static synchronized void shutdown() {
        // enabled drops first. Closing the server next makes acceptLoop leave its accept.
        enabled = false;
        ServerSocket server = serverSocket;
        serverSocket = null;
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
        // The clients are closed from a snapshot of the map's values, and the map is then emptied.
        for (ClientSocketHandler client : new ArrayList<>(clients.values())) {
            client.closeSafely();
        }
        clients.clear();
        // The clients are closed before the managers are released.
        releaseManagers();
        ExecutorService executor = notifier;
        notifier = null;
        if (executor != null) {
            // Uses shutdown rather than shutdownNow, so broadcasts already queued finish instead
            // of being interrupted.
            executor.shutdown();
        }
        Looper looper = serviceLooper;
        serviceLooper = null;
        if (looper != null) {
            // quitSafely lets the messages already due run, then ends the loop; that is how the
            // thread blocked in main's Looper.loop gets to return.
            looper.quitSafely();
        }
        handler = null;
    }

    /**
     * Called by CrashRestartHandler when a critical thread died: tears the service down and runs
     * main again on a new thread named "main", so a further crash is counted again.
     */
    public static void restartService() {
        FileLogger.warn(TAG, "Restarting CoreService");
        // shutdown runs on the calling thread first, so the old port is closed before the new main
        // binds it again.
        shutdown();
        String[] args = startArgs;
        Thread thread = new Thread(() -> main(args), "main");
        thread.start();
    }

    // ==================== requests ====================

    /**
     * Runs one request line from client clientId. A line that is not JSON throws JSONException,
     * which CommandHandler reports through sendError.
     */
    public static void executeCommand(String line, String clientId) throws JSONException {
        // Cleared first, so a line that is not JSON gets an error reply without a requestId. The
        // values stay set after a throw, for CommandHandler's sendError.
        currentRequestId = null;
        currentCommand = null;
        JSONObject request = new JSONObject(line);
        // Missing fields default to empty strings rather than null. An empty command is caught
        // below, and an empty requestId is left out of every reply.
        String command = request.optString("command", "");
        String requestId = request.optString("requestId", "");
        // A params value that is absent or is not an object is treated as empty, which then
        // matches only methods with no parameters.
        JSONObject params = request.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        currentRequestId = requestId;
        currentCommand = command;
        // A heartbeat is answered before the empty-command check. The reply carries no requestId
        // or data, and a client that has already gone simply gets no reply.
        if ("heartbeat".equals(command)) {
            ClientSocketHandler client = clients.get(clientId);
            if (client != null) {
                JSONObject reply = new JSONObject();
                reply.put("type", "response");
                reply.put("command", "heartbeat");
                reply.put("success", true);
                client.sendLine(reply.toString());
            }
            return;
        }
        if (command.isEmpty()) {
            sendError(clientId, "Missing command");
            return;
        }
        // null here only means that invokeManager found no method that fits. Every known command
        // returns an object, even when the manager call itself returned null.
        JSONObject data = runCommand(command, params);
        if (data == null) {
            sendError(clientId, "Unknown command: " + command);
            return;
        }
        sendResponse(clientId, command, requestId, data);
    }

    /**
     * A success reply carries requestId only when the request had a non-empty one. A client that
     * disconnected meanwhile gets nothing.
     */
    private static void sendResponse(String clientId, String command, String requestId, JSONObject data) throws JSONException {
        ClientSocketHandler client = clients.get(clientId);
        if (client == null) {
            return;
        }
        JSONObject reply = new JSONObject();
        reply.put("type", "response");
        reply.put("command", command);
        if (requestId != null && !requestId.isEmpty()) {
            reply.put("requestId", requestId);
        }
        reply.put("success", true);
        reply.put("data", data);
        client.sendLine(reply.toString());
    }

    /**
     * Answers client clientId with a failed response. While a request of that client is being
     * run, the reply carries its command and requestId so the client's callback gets the error.
     */
    public static void sendError(String clientId, String message) {
        ClientSocketHandler client = clients.get(clientId);
        if (client == null) {
            return;
        }
        try {
            JSONObject reply = new JSONObject();
            reply.put("type", "response");
            // The shared fields are read once into locals, since executeCommand rewrites them for
            // the next line.
            String command = currentCommand;
            String requestId = currentRequestId;
            if (command != null && !command.isEmpty()) {
                reply.put("command", command);
            }
            if (requestId != null && !requestId.isEmpty()) {
                reply.put("requestId", requestId);
            }
            reply.put("success", false);
            reply.put("error", message);
            client.sendLine(reply.toString());
        } catch (JSONException e) {
            ErrorLogger.logException(e, new StringBuilder("sendError failed: "), TAG);
        }
    }

    /**
     * Returns the reply data, or null for a command no code path knows. Combined reads are built
     * here; every other command runs the manager method of that name.
     */
    private static JSONObject runCommand(String command, JSONObject params) throws JSONException {
        switch (command) {
            case "getVehicleControlSnapshot": {
                JSONObject data = new JSONObject();
                data.put("snapshot", buildVehicleControlSnapshot());
                return data;
            }
            case "getAcState":
                return buildAcState();
            case "getTripInfo":
                return buildTripInfo();
            case "getEnvironmentInfo":
                return buildEnvironmentInfo();
            case "getTyrePressure": {
                // Tyres 1-4 are front left, front right, rear left, rear right (tyrePressureChanged's areas).
                JSONObject data = new JSONObject();
                String[] keys = {"fl", "fr", "rl", "rr"};
                for (int tyre = 1; tyre <= 4; tyre++) {
                    data.put(keys[tyre - 1], tyreService.getTyrePressure(tyre));
                }
                return data;
            }
            case "getVehicleStatusBar":
                return buildStatusBar();
            // Doors are read as areas 1 to 4 and sent under the keys door_1 to door_4.
            case "getAllDoorStates": {
                JSONObject data = new JSONObject();
                for (int door = 1; door <= 4; door++) {
                    data.put("door_" + door, bodyService.getDoorState(door));
                }
                return data;
            }
            case "getSeatHeating":
            case "getSeatVentilating": {
                // A seat's level as the car reports it (API levels start at 1); area is the seat.
                int seat = params.optInt("area", 1);
                JSONObject data = new JSONObject();
                // One case serves both commands: the command name picks the heating or the
                // ventilating getter for the same seat.
                data.put("level", "getSeatHeating".equals(command) ? settingDeviceManager.getSeatHeatingState(seat)
                        : settingDeviceManager.getSeatVentilatingState(seat));
                return data;
            }
            case "setGearPromptEnabled": {
                // A missing enabled flag turns the prompt off. The reply always reports result 0.
                boolean on = params.optBoolean("enabled", false);
                GearPromptSound.getInstance().setEnabled(on);
                JSONObject data = new JSONObject();
                data.put("enabled", on);
                data.put("result", 0);
                return data;
            }
            case "setDisplayImePolicy": {
                JSONObject data = new JSONObject();
                // displayId and policy default to 0. The result is 0 on success and -1 when the
                // reflected call fails.
                data.put("result", setDisplayImePolicy(params.optInt("displayId", 0), params.optInt("policy", 0)));
                return data;
            }
            case "bydScreenOff": {
                JSONObject data = new JSONObject();
                data.put("result", screenOff());
                return data;
            }
            default:
                // Any name not handled above goes to the reflective manager lookup, which returns
                // null when nothing matches.
                return invokeManager(command, params);
        }
    }

    /**
     * Finds a public method named command on the managers (in lookup order) whose parameter count
     * matches the params given, binds the params to it in the order they were written, and runs
     * it. Device callbacks (on...), release and stopPolling are not commands. Getters answer
     * {"value":v,"state":v}; other methods answer {"result":r,"method":name}
     * and, where a matching no-argument getter exists, its read-back value.
     */
    private static JSONObject invokeManager(String command, JSONObject params) throws JSONException {
        // Values are bound by position, in the order params.keys() returns them, and the key names
        // are ignored. So {"area":1,"level":2} passes 1, then 2.
        List<Object> values = new ArrayList<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            values.add(params.get(keys.next()));
        }
        List<Object> copy;
        // A copy is taken under the lock, so releaseManagers can run concurrently without
        // disturbing the search.
        synchronized (managers) {
            copy = new ArrayList<>(managers);
        }
        for (Object manager : copy) {
            for (Method method : manager.getClass().getMethods()) {
                // A method qualifies only if it is declared by the manager's own class (so
                // inherited methods are never commands), is not static, and takes exactly as many
                // parameters as params holds. release, stopPolling and any name of the form on
                // plus a capital letter are refused whatever matches. A two-key params, for
                // example, only reaches a two-parameter overload.
                if (!method.getName().equals(command) || method.getDeclaringClass() != manager.getClass()
                        || Modifier.isStatic(method.getModifiers()) || "release".equals(command)
                        || "stopPolling".equals(command) || command.matches("on[A-Z].*")
                        || method.getParameterCount() != values.size()) {
                    continue;
                }
                // When binding fails the search goes on, so another overload or a later manager
                // can still take the command.
                Object[] args = bindArguments(method.getParameterTypes(), values);
                if (args == null) {
                    continue;
                }
                Object result;
                try {
                    result = method.invoke(manager, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // An unchecked exception from inside the manager is rethrown as itself;
                    // anything else is wrapped in IllegalStateException. Either way it propagates
                    // out of executeCommand.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                // The first method that fits wins; no later manager is tried.
                return describeResult(manager, command, result);
            }
        }
        return null;
    }

    /**
     * Converts values by position and returns null at the first value that does not fit, which
     * makes invokeManager try the next method. An int takes numbers (truncated, so 2.7 becomes 2)
     * or booleans (true becomes 1). A boolean takes booleans or numbers (nonzero is true). A
     * double takes numbers only. A String takes anything through String.valueOf, so 5 becomes "5"
     * and a JSON null becomes "null". Every other parameter type fails.
     */
    private static Object[] bindArguments(Class<?>[] types, List<Object> values) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = values.get(i);
            Class<?> type = types[i];
            if (type == int.class) {
                if (value instanceof Number) {
                    args[i] = ((Number) value).intValue();
                } else if (value instanceof Boolean) {
                    args[i] = ((Boolean) value) ? 1 : 0;
                } else {
                    return null;
                }
            } else if (type == boolean.class) {
                if (value instanceof Boolean) {
                    args[i] = value;
                } else if (value instanceof Number) {
                    args[i] = ((Number) value).intValue() != 0;
                } else {
                    return null;
                }
            } else if (type == double.class) {
                if (!(value instanceof Number)) {
                    return null;
                }
                args[i] = ((Number) value).doubleValue();
            } else if (type == String.class) {
                args[i] = String.valueOf(value);
            } else {
                return null;
            }
        }
        return args;
    }

    private static JSONObject describeResult(Object manager, String command, Object result) throws JSONException {
        JSONObject data = new JSONObject();
        // A get or is command sends the converted value twice, under value and under state; a null
        // result becomes JSON null.
        if (command.startsWith("get") || command.startsWith("is")) {
            Object value = toJsonValue(result);
            data.put("value", value);
            data.put("state", value);
            return data;
        }
        data.put("method", command);
        // For other commands, a null from invoke (which is what void methods give) becomes 0. A
        // boolean true becomes 0 and false becomes -1. Any other value is sent as converted.
        if (result == null) {
            data.put("result", 0);
        } else if (result instanceof Boolean) {
            data.put("result", ((Boolean) result) ? 0 : -1);
        } else {
            data.put("result", toJsonValue(result));
        }
        // A setFoo command is read back through a public no-argument getFoo() when one exists, so
        // a getter that needs an area argument is never used. The value goes out under both
        // readBack and readback, and a failing getter is logged while the reply still succeeds.
        if (command.startsWith("set")) {
            try {
                Method getter = manager.getClass().getMethod("get" + command.substring(3));
                Object readBack = toJsonValue(getter.invoke(manager));
                data.put("readBack", readBack);
                data.put("readback", readBack);
            } catch (NoSuchMethodException ignored) {
            } catch (Throwable t) {
                ErrorLogger.logException(t, ErrorLogger.prefix(command, " read-back failed: "), TAG);
            }
        }
        return data;
    }

    /**
     * int and String arrays become JSON arrays, and byte arrays become Base64 text without line
     * breaks. NaN and infinite doubles become JSON null, since JSONObject rejects non-finite
     * numbers. Every other value passes through unchanged.
     */
    private static Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof int[]) {
            JSONArray array = new JSONArray();
            for (int v : (int[]) value) {
                array.put(v);
            }
            return array;
        }
        if (value instanceof String[]) {
            JSONArray array = new JSONArray();
            for (String v : (String[]) value) {
                array.put(v);
            }
            return array;
        }
        if (value instanceof byte[]) {
            return android.util.Base64.encodeToString((byte[]) value, android.util.Base64.NO_WRAP);
        }
        if (value instanceof Double) {
            double d = (Double) value;
            return Double.isNaN(d) || Double.isInfinite(d) ? JSONObject.NULL : value;
        }
        return value;
    }

    /** The A/C block: power state, zone temperatures, fan, air mode, zone mode, cycle, defrost. */
    private static JSONObject buildAcState() throws JSONException {
        BYDAcDeviceManager ac = acService;
        JSONObject data = new JSONObject();
        // The control mode is read first because it picks the areas below. In any mode other than
        // 1, both keys read area 0 and so carry the same value.
        int tempCtrlMode = ac.getAcTemperatureControlMode();
        data.put("state", ac.getAcState());
        // Area 0 is both zones together; in split mode (1) areas 1 and 2 are driver and passenger.
        data.put("driverTemp", ac.getAcTemperature(tempCtrlMode == 1 ? 1 : 0));
        data.put("passengerTemp", ac.getAcTemperature(tempCtrlMode == 1 ? 2 : 0));
        data.put("windLevel", ac.getAcWindLevel());
        data.put("windMode", ac.getAcWindMode());
        data.put("tempCtrlMode", tempCtrlMode);
        data.put("cycleMode", ac.getAcCycleMode());
        data.put("defrostFront", ac.getAcDefrostState(1));
        data.put("defrostRear", ac.getAcDefrostState(2));
        double inCar = ac.getInCarTemperature();
        // The in-car reading is only sent when it lies strictly between -40 and 125, so a reading
        // of exactly 125.0 is dropped and the key is absent.
        if (inCar > -40.0d && inCar < 125.0d) {
            data.put("inCarTemperature", inCar);
        }
        return data;
    }

    /** The states the vehicle-control and quick-settings panels show, under the keys they read. */
    private static JSONObject buildVehicleControlSnapshot() throws JSONException {
        JSONObject snapshot = new JSONObject();
        snapshot.put("audio_media_volume", audioService.getVolume());
        snapshot.put("audio_navi_volume", audioService.getNaviVolume());
        snapshot.put("audio_mute_state", audioService.getMuteState());
        snapshot.put("energy_feedback", settingDeviceManager.getEnergyFeedback());
        snapshot.put("daytime_light_state", lightService.getDayTimeLightState());
        snapshot.put("inside_light_door_state", settingDeviceManager.getInsideLightDoorState());
        snapshot.put("engine_voice_state", engineService.getEngineVoiceSimulatorState());
        snapshot.put("esp_state", adasService.getESPState());
        snapshot.put("hdc_state", adasService.getHDCState());
        snapshot.put("hma_state", adasService.getHMAState());
        snapshot.put("avh_state", adasService.getAVHState());
        snapshot.put("tja_state", adasService.getTJAState());
        snapshot.put("lks_mode", adasService.getLKSMode());
        snapshot.put("traffic_sign_state", adasService.getSLAState());
        snapshot.put("reverse_radar_switch_state", radarService.getReverseRadarSwitchState());
        snapshot.put("soc_save_switch", chargingService.getSocSaveSwitch());
        snapshot.put("wireless_charging_switch_state", chargingService.getWirelessChargingSwitchState());
        snapshot.put("sunroof_state", bodyService.getSunroofState());
        snapshot.put("moonroof_position", bodyService.getSunroofPosition());
        snapshot.put("trunk_state", bodyService.getTrunkState());
        snapshot.put("child_lock_left_state", doorLockService.getDoorLockStatus(6));
        snapshot.put("child_lock_right_state", doorLockService.getDoorLockStatus(7));
        snapshot.put("energy_mode", energyService.getEnergyMode());
        snapshot.put("operation_mode", energyService.getOperationMode());
        snapshot.put("road_surface_mode", energyService.getRoadSurfaceMode());
        for (int window = 1; window <= 4; window++) {
            snapshot.put("window_" + window + "_state", bodyService.getWindowState(window));
        }
        // The A/C block is merged in last, so its keys overwrite any snapshot key of the same
        // name; the A/C power state, for example, lands under "state".
        JSONObject ac = buildAcState();
        Iterator<String> keys = ac.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            snapshot.put(key, ac.get(key));
        }
        return snapshot;
    }

    /** Cabin and outside temperatures and PM2.5 (index 0 inside, 1 outside) for the environment card. */
    private static JSONObject buildEnvironmentInfo() throws JSONException {
        JSONObject data = new JSONObject();
        // indoorTemp goes through putDouble, so only a non-finite reading drops it. The status bar
        // and the A/C block apply the -40 to 125 range check instead.
        putDouble(data, "indoorTemp", acService.getInCarTemperature());
        data.put("outdoorTemp", instrumentService.getOutCarTemperature());
        int[] pm25 = pm25Service.getPM2p5Value();
        // Each PM2.5 key is written only when the array is long enough, so an empty array gives
        // neither key and a one-element array gives only pm25Indoor.
        if (pm25.length > 0) {
            data.put("pm25Indoor", pm25[0]);
        }
        if (pm25.length > 1) {
            data.put("pm25Outdoor", pm25[1]);
        }
        return data;
    }

    /** Ranges, fill levels, mileages and energy used for the trip and energy widgets. */
    private static JSONObject buildTripInfo() throws JSONException {
        BYDStatisticDeviceManager statistic = statisticService;
        JSONObject data = new JSONObject();
        int fuelPercent = statistic.getFuelPercentageValue();
        // A fuel level of 255 means the car has no tank.
        data.put("energyType", fuelPercent == 255 ? 1 : 0);
        data.put("fuelRange", statistic.getFuelDrivingRangeValue());
        data.put("fuelPercent", fuelPercent);
        data.put("elecRange", statistic.getElecDrivingRangeValue());
        putDouble(data, "elecPercent", statistic.getElecPercentageValue());
        data.put("evMileage", statistic.getEVMileageValue());
        data.put("hevMileage", statistic.getHEVMileageValue());
        data.put("totalMileage", statistic.getTotalMileageValue());
        putDouble(data, "totalElecCon", statistic.getTotalElecConValue());
        putDouble(data, "totalFuelCon", statistic.getTotalFuelConValue());
        putDouble(data, "externalChargingPower", instrumentService.getExternalChargingPower());
        putDouble(data, "drivingTime", statistic.getDrivingTimeValue());
        return data;
    }

    /** The values the status bar shows: gear, speed, temperatures and charge. */
    private static JSONObject buildStatusBar() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("gear", gearboxManager.getCurrentGear());
        putDouble(data, "speed", speedService.getCurrentSpeed());
        data.put("outCarTemperature", instrumentService.getOutCarTemperature());
        double inCar = acService.getInCarTemperature();
        // The same strict range check as in buildAcState applies here.
        if (inCar > -40.0d && inCar < 125.0d) {
            data.put("inCarTemperature", inCar);
        }
        data.put("batteryPercent", instrumentService.getBatteryPercent());
        data.put("acState", acService.getAcState());
        return data;
    }

    /**
     * A non-finite value leaves the key out entirely rather than writing null, so readers see such
     * a reading as an absent key.
     */
    private static void putDouble(JSONObject data, String key, double value) throws JSONException {
        if (!Double.isNaN(value) && !Double.isInfinite(value)) {
            data.put(key, value);
        }
    }

    private static int setDisplayImePolicy(int displayId, int policy) {
        try {
            // The window manager is reached through the hidden WindowManagerGlobal service. Any
            // failure, including the method not being present on this platform, returns -1.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object wm = global.getMethod("getWindowManagerService").invoke(null);
            wm.getClass().getMethod("setDisplayImePolicy", int.class, int.class).invoke(wm, displayId, policy);
            return 0;
        } catch (Throwable t) {
            ErrorLogger.logException(t, new StringBuilder("setDisplayImePolicy failed: "), TAG);
            return -1;
        }
    }

    private static int screenOff() {
        try {
            Object power = context.getSystemService(Context.POWER_SERVICE);
            // PowerManager.goToSleep is reached through reflection, with the current uptime as the
            // event time. It returns 0 on success and -1 when the lookup or the call throws, which
            // includes context still being null.
            power.getClass().getMethod("goToSleep", long.class).invoke(power, SystemClock.uptimeMillis());
            return 0;
        } catch (Throwable t) {
            ErrorLogger.logException(t, new StringBuilder("screen off failed: "), TAG);
            return -1;
        }
    }

    // ==================== touch ====================

    /**
     * Injects one touch line, {"command":"injectTouch"|"touch","params":{"action":..,"x":..,
     * "y":..,"displayId":..}}, straight from the client thread.
     */
    public static void dispatchTouch(String line) {
        try {
            JSONObject request = new JSONObject(line);
            JSONObject params = request.optJSONObject("params");
            // The touch fields may sit inside params or at the top level of the request.
            if (params == null) {
                params = request;
            }
            // The down time and the event time are both now. action defaults to ACTION_DOWN, the
            // coordinates to 0, and the meta state is 0.
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, params.optInt("action", MotionEvent.ACTION_DOWN),
                    (float) params.optDouble("x", 0.0d), (float) params.optDouble("y", 0.0d), 0);
            try {
                event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
                // setDisplayId, InputManager.getInstance and injectInputEvent are hidden, so all
                // three are reached through reflection.
                MotionEvent.class.getMethod("setDisplayId", int.class).invoke(event, params.optInt("displayId", 0));
                Class<?> inputManager = Class.forName("android.hardware.input.InputManager");
                Object im = inputManager.getMethod("getInstance").invoke(null);
                inputManager.getMethod("injectInputEvent", android.view.InputEvent.class, int.class).invoke(im, event, 0);
            } finally {
                // recycle sits in finally, so the event goes back to the pool even when injection
                // throws.
                event.recycle();
            }
        } catch (Throwable t) {
            // Any failure is only logged; no reply is sent for a touch line.
            ErrorLogger.logException(t, new StringBuilder("Touch injection failed: "), TAG);
        }
    }

    // ==================== notifications ====================

    /** Sends the notification line to every client, off the calling thread. */
    public static void broadcast(JSONObject notification) {
        // The line is serialized once, on the caller's thread. When the executor is missing,
        // already shut down, or rejects the task, the same runnable runs inline on the calling
        // thread instead, so every call to broadcast runs it on one path or the other.
        String line = notification.toString();
        ExecutorService executor = notifier;
        if (executor == null || executor.isShutdown()) {
            new NavActionRunnable(4, line).run();
            return;
        }
        try {
            executor.execute(new NavActionRunnable(4, line));
        } catch (java.util.concurrent.RejectedExecutionException e) {
            new NavActionRunnable(4, line).run();
        }
    }

    /** Same as {@link #broadcast}. */
    public static void broadcastToClients(JSONObject notification) {
        broadcast(notification);
    }

    /** Same as {@link #broadcast}. */
    public static void dispatchNotification(JSONObject notification) {
        broadcast(notification);
    }

    /** Same as {@link #broadcast}. */
    public static void send(JSONObject notification) {
        broadcast(notification);
    }
}
