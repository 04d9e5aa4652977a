/*
 * Writes a Markdown reflection report on a fixed list of class names, and also holds small helpers
 * for callback error handling, a coroutine start path, system property parsing and
 * collection-to-array copying. For the report, dumpApi picks a writable directory and opens a
 * UTF-8 PrintWriter. It then calls dumpClass once per distinct name, and dumpClass calls
 * dumpClassInfo, which calls dumpMethods. Both render members through methodSignature,
 * constructorSignature and the string helpers typeName, typesToString, parametersToString,
 * annotationsToString and join. A single IntTriple is passed through every dumpClass call to count
 * requested, loaded and failed classes, and dumpApi returns those counts in a DumpResult. The
 * remaining helpers are independent static functions that share only the marker constants and
 * EMPTY_ARRAY.
 */
package app.launcher

import com.xy.launcher.CoreContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.io.UnsupportedEncodingException
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import app.launcher.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Subclasses supply isClosed and close; every helper lives in the companion and needs no instance.
 */
abstract class ConfigReader {
    abstract fun isClosed(): Boolean

    abstract fun close()

    companion object {
        @JvmField
        var sharedHolder: CountDownCallback? = null

        // Input for dumpApi, which copies it into a LinkedHashSet, so a repeated name is dumped
        // once and the first position wins. Most entries pair a device class with its listener
        // base class. A name that cannot be loaded is counted and reported in the file and does
        // not stop the dump.
        @JvmField
        val classNames: Array<String> = arrayOf("o.ll", "android.hardware.BYDAutoManager\$OnBYDAutoListener",
            "android.hardware.BYDAutoManager\$StrategyListener", "o.g6", "o.h6", "o.i6",
            "android.hardware.IBYDAutoListenerIdsMap", "android.hardware.bydauto.BYDAutoConstants",
            "android.hardware.bydauto.BYDAutoDeviceManager", "android.hardware.bydauto.BYDAutoEvent",
            "android.hardware.bydauto.BYDAutoEventValue", "android.hardware.bydauto.AbsBYDAutoDevice",
            "android.hardware.bydauto.ac.BYDAutoAcDevice", "android.hardware.bydauto.ac.AbsBYDAutoAcListener",
            "android.hardware.bydauto.adas.BYDAutoADASDevice", "android.hardware.bydauto.adas.AbsBYDAutoADASListener",
            "android.hardware.bydauto.audio.BYDAutoAudioDevice",
            "android.hardware.bydauto.audio.AbsBYDAutoAudioListener",
            "android.hardware.bydauto.auxiliary.BYDAutoAuxDevice",
            "android.hardware.bydauto.auxiliary.AbsBYDAutoAuxListener",
            "android.hardware.bydauto.bigdata.BYDAutoBigDataDevice",
            "android.hardware.bydauto.bigdata.AbsBYDAutoBigDataListener",
            "android.hardware.bydauto.bodywork.BYDAutoBodyworkDevice",
            "android.hardware.bydauto.bodywork.AbsBYDAutoBodyworkListener",
            "android.hardware.bydauto.charging.BYDAutoChargingDevice",
            "android.hardware.bydauto.charging.AbsBYDAutoChargingListener",
            "android.hardware.bydauto.collision.BYDAutoCollisionDevice",
            "android.hardware.bydauto.collision.AbsBYDAutoCollisionListener",
            "android.hardware.bydauto.cputemprature.BYDAutoCpuTempratureDevice",
            "android.hardware.bydauto.cputemprature.AbsBYDAutoCpuTempratureListener",
            "android.hardware.bydauto.doorlock.BYDAutoDoorLockDevice",
            "android.hardware.bydauto.doorlock.AbsBYDAutoDoorLockListener",
            "android.hardware.bydauto.doormirror.BYDAutoRearViewMirrorDevice",
            "android.hardware.bydauto.doormirror.AbsBYDAutoRearViewMirrorListener",
            "android.hardware.bydauto.dtc.BYDAutoDtcDevice", "android.hardware.bydauto.dtc.AbsBYDAutoDtcListener",
            "android.hardware.bydauto.energy.BYDAutoEnergyDevice",
            "android.hardware.bydauto.energy.AbsBYDAutoEnergyListener",
            "android.hardware.bydauto.engine.BYDAutoEngineDevice",
            "android.hardware.bydauto.engine.AbsBYDAutoEngineListener",
            "android.hardware.bydauto.funcnotice.BYDAutoFuncNoticeDevice",
            "android.hardware.bydauto.funcnotice.AbsBYDAutoFuncNoticeListener",
            "android.hardware.bydauto.gb.BYDAutoGBDevice", "android.hardware.bydauto.gb.AbsBYDAutoGBListener",
            "android.hardware.bydauto.gearbox.BYDAutoGearboxDevice",
            "android.hardware.bydauto.gearbox.AbsBYDAutoGearboxListener",
            "android.hardware.bydauto.instrument.BYDAutoInstrumentDevice",
            "android.hardware.bydauto.instrument.AbsBYDAutoInstrumentListener",
            "android.hardware.bydauto.light.BYDAutoLightDevice",
            "android.hardware.bydauto.light.AbsBYDAutoLightListener",
            "android.hardware.bydauto.location.BYDAutoLocationDevice",
            "android.hardware.bydauto.location.AbsBYDAutoLocationListener",
            "android.hardware.bydauto.motor.BYDAutoMotorDevice",
            "android.hardware.bydauto.motor.AbsBYDAutoMotorListener", "android.hardware.bydauto.mqtt.BYDAutoMqttDevice",
            "android.hardware.bydauto.mqtt.AbsBYDAutoMqttListener",
            "android.hardware.bydauto.multimedia.BYDAutoMultimediaDevice",
            "android.hardware.bydauto.multimedia.AbsBYDAutoMultimediaListener",
            "android.hardware.bydauto.ota.BYDAutoOtaDevice", "android.hardware.bydauto.ota.AbsBYDAutoOtaListener",
            "android.hardware.bydauto.panorama.BYDAutoPanoramaDevice",
            "android.hardware.bydauto.panorama.AbsBYDAutoPanoramaListener",
            "android.hardware.bydauto.phone.BYDAutoPhoneDevice",
            "android.hardware.bydauto.phone.AbsBYDAutoPhoneListener",
            "android.hardware.bydauto.pm2p5.BYDAutoPM2p5Device",
            "android.hardware.bydauto.pm2p5.AbsBYDAutoPM2p5Listener",
            "android.hardware.bydauto.power.BYDAutoPowerDevice",
            "android.hardware.bydauto.power.AbsBYDAutoPowerListener", "android.hardware.bydauto.qcfs.BYDAutoQcfsDevice",
            "android.hardware.bydauto.qcfs.AbsBYDAutoQcfsListener", "android.hardware.bydauto.radar.BYDAutoRadarDevice",
            "android.hardware.bydauto.radar.AbsBYDAutoRadarListener",
            "android.hardware.bydauto.radio.BYDAutoRadioDevice",
            "android.hardware.bydauto.radio.AbsBYDAutoRadioListener",
            "android.hardware.bydauto.reminder.BYDAutoReminderDevice",
            "android.hardware.bydauto.reminder.AbsBYDAutoReminderListener",
            "android.hardware.bydauto.rescue.BYDAutoRescueDevice",
            "android.hardware.bydauto.rescue.AbsBYDAutoRescueListener", "android.hardware.bydauto.rse.BYDAutoRSEDevice",
            "android.hardware.bydauto.rse.AbsBYDAutoRSEListener",
            "android.hardware.bydauto.safetybelt.BYDAutoSafetyBeltDevice",
            "android.hardware.bydauto.safetybelt.AbsBYDAutoSafetyBeltListener",
            "android.hardware.bydauto.security.BYDAutoSecurityDevice",
            "android.hardware.bydauto.security.AbsBYDAutoSecurityListener",
            "android.hardware.bydauto.sensor.BYDAutoSensorDevice",
            "android.hardware.bydauto.sensor.AbsBYDAutoSensorListener",
            "android.hardware.bydauto.setting.BYDAutoSettingDevice",
            "android.hardware.bydauto.setting.AbsBYDAutoSettingListener",
            "android.hardware.bydauto.signal.BYDAutoSignalDevice",
            "android.hardware.bydauto.signal.AbsBYDAutoSignalListener",
            "android.hardware.bydauto.special.BYDAutoSpecialDevice",
            "android.hardware.bydauto.special.AbsBYDAutoSpecialListener",
            "android.hardware.bydauto.speed.BYDAutoSpeedDevice",
            "android.hardware.bydauto.speed.AbsBYDAutoSpeedListener",
            "android.hardware.bydauto.statistic.BYDAutoStatisticDevice",
            "android.hardware.bydauto.statistic.AbsBYDAutoStatisticListener",
            "android.hardware.bydauto.test.BYDAutoTestDevice", "android.hardware.bydauto.test.AbsBYDAutoTestListener",
            "android.hardware.bydauto.time.BYDAutoTimeDevice", "android.hardware.bydauto.time.AbsBYDAutoTimeListener",
            "android.hardware.bydauto.tyre.BYDAutoTyreDevice", "android.hardware.bydauto.tyre.AbsBYDAutoTyreListener",
            "android.hardware.bydauto.vehicledata.BYDAutoVehicleDataDevice",
            "android.hardware.bydauto.vehicledata.AbsBYDAutoVehicleDataListener",
            "android.hardware.bydauto.version.BYDAutoVersionDevice",
            "android.hardware.bydauto.version.AbsBYDAutoVersionListener",
            "android.hardware.bydauto.wiper.BYDAutoWiperDevice",
            "android.hardware.bydauto.wiper.AbsBYDAutoWiperListener", "android.hardware.bydauto.yun.BYDAutoYunDevice",
            "android.hardware.bydauto.yun.AbsBYDAutoYunListener")

        // This tag and the four that follow are separate NamedTag instances with fixed labels, so
        // each can be told apart from the others by reference.
        @JvmField
        val EMPTY: NamedTag = NamedTag("EMPTY")

        @JvmField
        val OFFER_SUCCESS: NamedTag = NamedTag("OFFER_SUCCESS")

        @JvmField
        val OFFER_FAILED: NamedTag = NamedTag("OFFER_FAILED")

        @JvmField
        val POLL_FAILED: NamedTag = NamedTag("POLL_FAILED")

        @JvmField
        val ENQUEUE_FAILED: NamedTag = NamedTag("ENQUEUE_FAILED")

        @JvmField
        val ON_CLOSE_HANDLER_INVOKED: NamedTag = NamedTag("ON_CLOSE_HANDLER_INVOKED")

        // toArray returns this zero-length array for empty input, so every empty result is the
        // same instance and has no slots to write.
        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

        @JvmField
        val NULL_HOLDER: CountDownCallback = CountDownCallback(null, null, null)

        // Writes one "## name" section. counters.first grows on every call and counters.second
        // grows once the class loads. counters.third grows for any Throwable, including one thrown
        // by dumpClassInfo after loading. In that case the class counts as both loaded and failed,
        // and the LOAD_FAILED line follows whatever part of the section was already written.
        @JvmStatic
        fun dumpClass(className: String, loader: ClassLoader?, writer: PrintWriter, counters: IntTriple) {
            counters.first++
            writer.println("## $className")
            writer.println()
            try {
                // initialize=false loads the class without running its static initializers; a null
                // loader means the bootstrap loader.
                val clazz: Class<*> = Class.forName(className, false, loader)
                counters.second++
                dumpClassInfo(clazz, writer)
            } catch (error: Throwable) {
                counters.third++
                writer.println("LOAD_FAILED: " + error.javaClass.simpleName + ": " + (error.message ?: ""))
            }
            writer.println()
        }

        // Runs the handler with no earlier exception, so any throw comes back as a fresh
        // InternalStopException. That exception goes to Checks.reportException with the given
        // context instead of propagating to the caller.
        @JvmStatic
        fun deliverUndelivered(callback: Function1<Any?, *>, element: Any?, context: CoroutineContext) {
            val callbackException: InternalStopException? = callHandler(callback, element, null)
            if (callbackException != null) {
                Checks.reportException(context, callbackException)
            }
        }

        // Accumulates handler failures into one exception. If the callback returns normally, the
        // incoming exception is returned unchanged, and null stays null. If it throws e and there
        // is no earlier exception, or the earlier one's cause is e itself, a new
        // InternalStopException wrapping e is returned. Otherwise e is attached as suppressed to
        // the earlier exception, which is returned. Example: failures on the first and third of
        // three elements give X wrapping e1, then X with e3 suppressed.
        @JvmStatic
        fun callHandler(callback: Function1<Any?, *>, element: Any?, callbackException: InternalStopException?): InternalStopException? {
            try {
                callback.invoke(element)
            } catch (e: Throwable) {
                if (callbackException == null || callbackException.cause === e) {
                    return InternalStopException("Exception in undelivered element handler for " + element, e)
                }
                LauncherHelpers.addSuppressedException(callbackException, e)
            }
            return callbackException
        }

        @JvmStatic
        fun checkParallelism(parallelism: Int) {
            // Zero or a negative level throws IllegalArgumentException; the message lambda runs
            // only on failure.
            require(parallelism >= 1) { "Expected positive parallelism level, but got " + parallelism }
        }

        // Builds one line such as "public Foo(int arg0, java.lang.String arg1) throws
        // java.io.IOException | annotations: @a.B". It uses the simple class name, generic
        // parameter and exception types, and synthetic argument names from parametersToString. A
        // package-private constructor has empty modifiers, so no leading space is added.
        @JvmStatic
        fun constructorSignature(constructor: Constructor<*>): String {
            val sb: StringBuilder = StringBuilder()
            sb.append(Modifier.toString(constructor.modifiers))
            if (sb.length > 0) {
                sb.append(' ')
            }
            sb.append(constructor.declaringClass.simpleName)
            sb.append('(')
            sb.append(parametersToString(constructor.genericParameterTypes, constructor.parameterAnnotations))
            sb.append(')')
            val exceptions: Array<Type> = constructor.genericExceptionTypes
            if (exceptions.size > 0) {
                sb.append(" throws ")
                sb.append(typesToString(exceptions))
            }
            val annotations: String = annotationsToString(constructor.declaredAnnotations)
            if (!annotations.isEmpty()) {
                sb.append(" | annotations: ")
                sb.append(annotations)
            }
            // Trimming drops every character up to and including the space, control characters
            // included, at both ends.
            return sb.toString().trim { it <= ' ' }
        }

        // Writes the whole report and returns a DumpResult with the three counters and the
        // absolute file path. Opening the file truncates any existing file of that name.
        // FileNotFoundException escapes when no candidate directory could be prepared. Once inside
        // the PrintWriter block, write errors do not throw, because PrintWriter only records them.
        @JvmStatic
        @Throws(FileNotFoundException::class, UnsupportedEncodingException::class)
        fun dumpApi(context: CoreContext?, fileName: String?): DumpResult {
            // Tries the shared path, then the app's external and internal files, then the temp directory
            var outDir: File? = File("/sdcard/launcher/byd_api_dump")
            if (!isWritableDir(outDir)) {
                var found = false
                if (context != null) {
                    // A null result here fails isWritableDir, which moves on to the internal files
                    // directory.
                    outDir = context.getExternalFilesDir("byd_api_dump")
                    if (isWritableDir(outDir)) {
                        found = true
                    } else {
                        outDir = File(context.getFilesDir(), "byd_api_dump")
                        found = isWritableDir(outDir)
                    }
                }
                if (!found) {
                    outDir = File(System.getProperty("java.io.tmpdir", "."), "byd_api_dump")
                    // The result is ignored and the call is kept only for the directories it may
                    // create; if the temp subdirectory still can't be used, opening the stream
                    // below throws.
                    isWritableDir(outDir)
                }
            }
            var outFileName: String? = fileName
            // A null or blank name is replaced by a timestamped name: year, month and day, an
            // underscore, then hours, minutes and seconds, with a ".md" suffix.
            if (outFileName == null || outFileName.trim { it <= ' ' }.isEmpty()) {
                outFileName = "BYDAuto_API_Dump_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".md"
            }
            // Each of \ / : * ? " < > | becomes "_", so a caller name like "a/b.md" is written as
            // "a_b.md" inside outDir and never as a subdirectory.
            val safeFileName: String = outFileName.replace(Regex("[\\\\/:*?\"<>|]"), "_")
            val outputFile: File = File(outDir, safeFileName)
            val counters: IntTriple = IntTriple()
            val classNamesSet: LinkedHashSet<String> = LinkedHashSet(Arrays.asList(*classNames))
            // Without a context, the loader that loaded ConfigReader resolves the names.
            val loader: ClassLoader? = if (context != null) context.getClassLoader() else ConfigReader::class.java.classLoader
            val stream = FileOutputStream(outputFile, false)
            val streamWriter = OutputStreamWriter(stream, "UTF-8")
            // use closes the PrintWriter, which closes the OutputStreamWriter and FileOutputStream
            // under it, even when a class section throws.
            PrintWriter(streamWriter).use { writer ->
                writer.println("# BYD Auto API Reflection Dump")
                writer.println()
                writer.println("Generated at: " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date()))
                writer.println("Output file: " + outputFile.absolutePath)
                writer.println()
                for (className in classNamesSet) {
                    dumpClass(className, loader, writer, counters)
                }
                writer.println("## Summary")
                writer.println()
                writer.println("- Total requested classes: " + counters.first)
                writer.println("- Loaded classes: " + counters.second)
                writer.println("- Failed classes: " + counters.third)
            }

            // Logged only after the writer has closed, so the file is complete when this line
            // appears.
            FileLogger.info("BYDAutoApiDumper", "BYD Auto API dump written: " + outputFile.absolutePath)
            return DumpResult(counters.first, counters.second, counters.third, outputFile.absolutePath)
        }

        // Writes the class header lines, then the Nested Classes, Fields / Constants, Constructors
        // and Methods sections in that order, plus Callbacks for some classes. Each reflective
        // array is fetched inside its own try, so a member that references a missing type empties
        // that one section, printed as "- None", instead of aborting the class.
        @JvmStatic
        fun dumpClassInfo(clazz: Class<*>, writer: PrintWriter) {
            writer.println("- Modifiers: " + Modifier.toString(clazz.modifiers))
            // Annotation is tested before interface because annotation types are also interfaces;
            // otherwise they would all print as "interface".
            writer.println("- Kind: " + (if (clazz.isAnnotation) "annotation" else if (clazz.isEnum) "enum" else if (clazz.isInterface) "interface" else "class"))
            // getPackage can be null, for instance on some loaders, and an empty name is printed
            // instead.
            writer.println("- Package: " + (if (clazz.`package` != null) clazz.`package`.name else ""))
            writer.println("- Superclass: " + typeName(clazz.genericSuperclass))
            writer.println("- Interfaces: " + typesToString(clazz.genericInterfaces))
            writer.println("- Annotations: " + annotationsToString(clazz.declaredAnnotations))
            writer.println()
            writer.println("### Nested Classes")
            val nestedClasses: Array<Class<*>> = try {
                clazz.declaredClasses
            } catch (e: Throwable) {
                arrayOf()
            }

            if (nestedClasses.isEmpty()) {
                writer.println("- None")
            } else {
                // Sorting in place gives a stable listing order; ComparatorByKind receives a
                // different integer for nested classes, fields, constructors and methods.
                Arrays.sort(nestedClasses, ComparatorByKind(6))
                for (index in nestedClasses.indices) {
                    val nestedClass: Class<*> = nestedClasses[index]
                    writer.println("- " + Modifier.toString(nestedClass.modifiers) + " " + nestedClass.name)
                }
            }

            writer.println()
            writer.println("### Fields / Constants")
            val fields: Array<Field> = try {
                clazz.declaredFields
            } catch (e: Throwable) {
                arrayOf()
            }

            if (fields.isEmpty()) {
                writer.println("- None")
            } else {
                Arrays.sort(fields, ComparatorByKind(3))
                for (index in fields.indices) {
                    val field: Field = fields[index]
                    val line = StringBuilder("- ")
                    line.append(Modifier.toString(field.modifiers))
                    line.append(' ')
                    line.append(typeName(field.genericType))
                    line.append(' ')
                    line.append(field.name)
                    val modifiers: Int = field.modifiers
                    var constantValue: String? = null
                    // Only static final fields of primitive or String type are read. setAccessible
                    // lets private ones be read, and get(null) works because the field is static.
                    // Reading a static field runs the class's static initializers at this point,
                    // even though loading skipped them. Any failure leaves constantValue null, so
                    // the line simply has no " = value".
                    if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
                        val fieldType: Class<*> = field.type
                        if (fieldType.isPrimitive || String::class.java == fieldType) {
                            try {
                                field.isAccessible = true
                                val staticValue: Any? = field.get(null)
                                // Strings are quoted and primitives print via their boxed
                                // toString, e.g. MAX = 3 and NAME = "abc".
                                constantValue = if (staticValue is String) "\"" + staticValue + "\"" else staticValue.toString()
                            } catch (_: Throwable) {
                            }
                        }
                    }

                    if (constantValue != null) {
                        line.append(" = ")
                        line.append(constantValue)
                    }

                    val annotations: String = annotationsToString(field.declaredAnnotations)
                    if (!annotations.isEmpty()) {
                        line.append(" | annotations: ")
                        line.append(annotations)
                    }

                    writer.println(line)
                }
            }

            writer.println()
            writer.println("### Constructors")
            val constructors: Array<Constructor<*>> = try {
                clazz.declaredConstructors
            } catch (e: Throwable) {
                arrayOf()
            }

            if (constructors.isEmpty()) {
                writer.println("- None")
            } else {
                Arrays.sort(constructors, ComparatorByKind(5))
                for (index in constructors.indices) {
                    writer.println("- " + constructorSignature(constructors[index]))
                }
            }

            writer.println()
            dumpMethods("Methods", clazz, writer, false)
            val classNameText: String = clazz.name
            // A class named like AbsFooListener gets both sections. Callbacks repeats only the
            // methods whose names start with on, notify or callback.
            if (clazz.isInterface || classNameText.contains("Listener") || classNameText.contains("Callback")) {
                dumpMethods("Callbacks", clazz, writer, true)
            }
        }

        // Prints declared methods only, so inherited ones are not listed, sorted the same way
        // every run. count tracks printed lines so that an all-filtered list still shows "- None".
        @JvmStatic
        fun dumpMethods(title: String, clazz: Class<*>, writer: PrintWriter, callbacksOnly: Boolean) {
            writer.println("### $title")
            val methods: Array<Method> = try {
                clazz.declaredMethods
            } catch (e: Throwable) {
                arrayOf()
            }

            Arrays.sort(methods, ComparatorByKind(4))
            var count: Int = 0
            for (index in methods.indices) {
                val method: Method = methods[index]
                if (callbacksOnly) {
                    val name: String = method.name
                    // The test is a plain prefix check, so a method named onlineState also passes
                    // through the "on" prefix.
                    if (!name.startsWith("on") && !name.startsWith("notify") && !name.startsWith("callback")) {
                        continue
                    }
                }
                count++
                writer.println("- " + methodSignature(method))
            }

            if (count == 0) {
                writer.println("- None")
            }

            writer.println()
        }

        // A directory counts as writable only if a probe file can be created in it
        @JvmStatic
        fun isWritableDir(dir: File?): Boolean {
            if (dir == null) {
                return false
            }
            try {
                // mkdirs runs here, so a directory it creates stays in place even if the probe
                // write below then fails and false is returned.
                if (!dir.exists() && !dir.mkdirs()) {
                    return false
                }
                val probe: File = File(dir, ".probe")
                FileOutputStream(probe, false).use { stream ->
                    stream.write(1)
                }
                // The delete result is ignored; a leftover probe is overwritten next time because
                // append is false.
                probe.delete()
                return true
            } catch (_: Throwable) {
                return false
            }
        }

        // A separator is added only once the builder holds text, so empty leading parts vanish:
        // ["", "a", "b"] with ", " gives "a, b".
        @JvmStatic
        fun join(parts: ArrayList<String>, separator: String): String {
            val value: StringBuilder = StringBuilder()
            for (part in parts) {
                if (value.length > 0) {
                    value.append(separator)
                }
                value.append(part)
            }
            return value.toString()
        }

        // Null or empty input gives "". Otherwise each annotation becomes "@" plus its type's
        // binary name, joined by single spaces. If resolving annotationClass throws, the runtime
        // class name of the annotation object is used instead.
        @JvmStatic
        fun annotationsToString(annotationArray: Array<out Annotation>?): String {
            if (annotationArray != null && annotationArray.size != 0) {
                val list: ArrayList<String> = ArrayList()
                for (annotation in annotationArray) {
                    try {
                        list.add("@" + annotation.annotationClass.java.name)
                    } catch (e: Throwable) {
                        list.add("@" + annotation.javaClass.name)
                    }
                }
                return join(list, " ")
            }
            return ""
        }

        @JvmStatic
        fun parametersToString(types: Array<out Type>, annotations: Array<out Array<out Annotation>>?): String {
            val items: ArrayList<String> = ArrayList()
            for (i in types.indices) {
                val annotationText: String = if (annotations != null && i < annotations.size) annotationsToString(annotations[i]) else ""
                val prefix: String = if (annotationText.isEmpty()) "" else annotationText + " "
                items.add(prefix + typeName(types[i]) + " arg" + i)
            }

            return join(items, ", ")
        }

        @JvmStatic
        fun typesToString(types: Array<out Type>?): String {
            // Null and empty arrays both give "", so callers can test isEmpty to skip a clause.
            if (types != null && types.size != 0) {
                val parts: ArrayList<String> = ArrayList()
                for (type in types) {
                    parts.add(typeName(type))
                }
                return join(parts, ", ")
            }

            return ""
        }

        // Builds a line such as "public static <T> java.util.List<T> of(T arg0) throws
        // java.io.IOException | annotations: @a.B". Type parameters print through typeName, so
        // only their names appear and their bounds do not. Trimming removes the trailing space
        // left when modifiers are empty.
        @JvmStatic
        fun methodSignature(method: Method): String {
            val sb: StringBuilder = StringBuilder()
            sb.append(Modifier.toString(method.modifiers))
            if (sb.length > 0) {
                sb.append(' ')
            }
            val typeParameters = method.typeParameters
            if (typeParameters.size > 0) {
                sb.append('<')
                sb.append(typesToString(typeParameters))
                sb.append("> ")
            }

            sb.append(typeName(method.genericReturnType))
            sb.append(' ')
            sb.append(method.name)
            sb.append('(')
            sb.append(parametersToString(method.genericParameterTypes, method.parameterAnnotations))
            sb.append(')')
            val exceptions: Array<Type> = method.genericExceptionTypes
            if (exceptions.size > 0) {
                sb.append(" throws ")
                sb.append(typesToString(exceptions))
            }

            val annotations: String = annotationsToString(method.declaredAnnotations)
            if (!annotations.isEmpty()) {
                sb.append(" | annotations: ")
                sb.append(annotations)
            }

            return sb.toString().trim { it <= ' ' }
        }

        // One node is stored as is; further nodes turn the holder into an ArrayList
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun addToList(previous: Any?, node: LinkedListNode): Any {
            // The holder moves from null to the node itself, then to an ArrayList of capacity 4
            // holding both, then grows in place. Callers must store the returned value, because
            // the second add returns a new object. Example: three adds give node A, then [A, B],
            // then the same list as [A, B, C].
            if (previous == null) {
                return node
            } else if (previous is ArrayList<*>) {
                (previous as ArrayList<Any?>).add(node)
                return previous
            } else {
                val list: ArrayList<Any?> = ArrayList(4)
                list.add(previous)
                list.add(node)
                return list
            }
        }

        // Invokes block directly with state as receiver and completion as continuation, and
        // converts a throw into CompletedState(false, e). A suspended outcome returns
        // COROUTINE_SUSPENDED. Otherwise completion.processResult decides the result:
        // WAITING_FOR_CHILDREN also yields COROUTINE_SUSPENDED, and a CompletedState rethrows its
        // cause. A TwoRMValidateResultType with a non-null value is unwrapped. Any other value is
        // returned as is, including such a box whose value is null.
        @JvmStatic
        fun runCoroutine(completion: CheckHack, state: CheckHack, block: Function2<Any?, Any?, Any?>): Any? {
            val outcome: Any? = try {
                block.invoke(state, completion)
            } catch (e: Throwable) {
                CompletedState(false, e)
            }

            var result: Any? = COROUTINE_SUSPENDED
            if (outcome !== COROUTINE_SUSPENDED) {
                val value: Any? = completion.processResult(outcome)
                if (value !== LauncherHelpers.WAITING_FOR_CHILDREN) {
                    if (value is CompletedState) {
                        throw value.cause
                    }

                    val box: TwoRMValidateResultType? = value as? TwoRMValidateResultType
                    if (box != null) {
                        val boxed = box.value
                        if (boxed != null) {
                            return boxed
                        }
                    }
                    result = value
                }
            }

            return result
        }

        // An unset property, or a SecurityException while reading it, returns defaultValue without
        // a range check. A non-numeric value throws IllegalStateException. A parsed value must lie
        // in the inclusive range: with min 1 and max 10, "0" throws, "1" and "10" pass, and "abc"
        // throws.
        @JvmStatic
        fun getLongProperty(defaultValue: Long, minValue: Long, maxValue: Long, key: String): Long {
            val value: String? = try {
                System.getProperty(key)
            } catch (e: SecurityException) {
                null
            }

            if (value == null) {
                return defaultValue
            }
            val result: Long = value.toLongOrNull()
                ?: throw IllegalStateException("System property '" + key + "' has unrecognized value '" + value + "'")

            if (minValue <= result && result <= maxValue) {
                return result
            } else {
                throw IllegalStateException("System property '" + key + "' should be in range " + minValue + ".." + maxValue + ", but is '" + result + "'")
            }
        }

        // Bit 4 of the mask selects the default minimum (1), bit 8 the default maximum (Int.MAX_VALUE)
        @JvmStatic
        fun getIntProperty(key: String, defaultValue: Int, minValue: Int, maxValue: Int, defaultsMask: Int): Int {
            // With mask 12 both bits apply, giving a range of 1 to Int.MAX_VALUE whatever minValue
            // and maxValue say. The range stays within Int bounds, so toInt cannot wrap. An unset
            // key returns the default even when it lies outside the range, e.g. default 0 with
            // mask 4.
            return getLongProperty(
                defaultValue.toLong(),
                (if ((defaultsMask and 4) != 0) 1 else minValue).toLong(),
                (if ((defaultsMask and 8) != 0) Int.MAX_VALUE else maxValue).toLong(),
                key
            ).toInt()
        }

        // Copies the elements into a new Object array, trusting the iterator over size when they
        // disagree. An empty collection, or an iterator with nothing, returns the shared
        // EMPTY_ARRAY. Example: size 4 but five elements grows the array to (4*3+1)>>>1 = 6 after
        // the fourth, then trims to 5. Size 4 but two elements trims to 2.
        @JvmStatic
        fun toArray(collection: Collection<*>): Array<Any?> {
            val size: Int = collection.size
            var result: Array<Any?> = EMPTY_ARRAY
            if (size != 0) {
                val iterator: Iterator<*> = collection.iterator()
                if (iterator.hasNext()) {
                    result = arrayOfNulls<Any>(size)
                    var i: Int = 0
                    while (true) {
                        val next: Int = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Grow by about half, capped just below the maximum array size
                            var newSize: Int = (next * 3 + 1) ushr 1
                            // When next*3+1 wraps past Int range, the computed size is not larger
                            // than next, so the cap is used instead; at or beyond the cap no
                            // larger array is possible and OutOfMemoryError is thrown.
                            if (newSize <= next) {
                                newSize = 2147483645
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }
                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            result = Arrays.copyOf(result, next)
                            return result
                        }
                        i = next
                    }
                }
            }
            return result
        }

        // Fills the caller's array when the collection fits, else a new array of the same
        // component type. When the array has spare room, the slot after the last element is set to
        // null. Example: a length-5 array with three elements becomes [a, b, c, null, old]. An
        // exactly full array gets no null marker. An empty collection only nulls slot 0.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun fillArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size: Int = collection.size
            if (size == 0) {
                if (array.size > 0) {
                    array[0] = null
                }
                return array
            }
            val iterator: Iterator<*> = collection.iterator()
            if (iterator.hasNext()) {
                var result: Array<Any?> = if (size <= array.size) {
                    array
                } else {
                    java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                }
                var i: Int = 0
                while (true) {
                    val next: Int = i + 1
                    result[i] = iterator.next()
                    if (next >= result.size) {
                        if (!iterator.hasNext()) {
                            return result
                        }
                        var newSize: Int = (next * 3 + 1) ushr 1
                        if (newSize <= next) {
                            newSize = 2147483645
                            if (next >= 2147483645) {
                                throw OutOfMemoryError()
                            }
                        }
                        result = Arrays.copyOf(result, newSize)
                    } else if (!iterator.hasNext()) {
                        // Only the caller's own array gets the null marker; a newly allocated or
                        // grown array is trimmed to the element count instead. An array grown by
                        // extra elements is never the caller's, so this check tells the two cases
                        // apart.
                        if (result === array) {
                            array[next] = null
                            return array
                        }
                        return Arrays.copyOf(result, next)
                    }
                    i = next
                }
            }
            if (array.size > 0) {
                array[0] = null
            }
            return array
        }

        // Null gives "". Type.getTypeName renders generics such as
        // java.util.List<java.lang.String>, and if it throws anything, the type's toString is used
        // instead.
        @JvmStatic
        fun typeName(type: Type?): String {
            if (type == null) {
                return ""
            }
            try {
                return type.typeName
            } catch (e: Throwable) {
                return type.toString()
            }
        }
    }
}
