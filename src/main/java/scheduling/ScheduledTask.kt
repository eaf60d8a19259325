/*
 * Wraps a deferred job in a Runnable whose four untyped slots are cast back to concrete types at
 * run time, chosen by kind. The prediction path builds dense and text features for a clicked view
 * and runs the model. It records the predicted label and passes any label other than "other" to
 * ViewOnClickListener.Companion.a. The continuation path completes a TaskCompletionSource from a
 * continuation and maps cancellation and errors. The transport path finds a backend by name,
 * decorates the event, runs a_2 in scheduler.e's critical section and reports the outcome to the
 * monitoring callback.
 */
package scheduling

import c2.a_2
import c2.b_2

import com.facebook.FacebookSdk
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.suggestedevents.FeatureExtractor
import com.facebook.appevents.suggestedevents.PredictionHistoryManager
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Continuation
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

import java.util.Locale
import java.util.concurrent.CancellationException

import s1.h_2

import v1.i_2
import v1.n_2

import w1.m_2

import org.json.JSONObject

// Runs one of three deferred jobs, selected by kind: 0 = suggested-event prediction,
// 1 = continuation of a task, anything else = scheduling of a transport event.
class ScheduledTask(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?, @JvmField val fourth: Any?, @JvmField val kind: Int) : Runnable {

    /**
     * Convenience constructor for kind 0. It stores pathId in the third slot and the listener in
     * the fourth, which is the order run reads them back.
     */
    constructor(viewData: JSONObject, buttonText: String, listener: ViewOnClickListener, pathId: String) : this(viewData, buttonText, pathId, listener, 0)

    override fun run() {
        when (this.kind){
            0-> {
                // These casts run outside the try blocks, so a slot holding the wrong type throws
                // ClassCastException out of run.
                val viewData: JSONObject = this.first as JSONObject
                val buttonText: String = this.second as String
                val viewOnClickListener: ViewOnClickListener = this.fourth as ViewOnClickListener
                val pathId: String = this.third as String
                // Skips the work entirely once the crash shield has flagged ViewOnClickListener.
                if (CrashShieldHandler.isObjectCrashing(ViewOnClickListener::class.java)) {
                    return
                }
                try {
                    try {
                        // The app name is lowercased with the default locale and is passed to both
                        // feature extractors.
                        val appName: String = (Utility.getAppName(FacebookSdk.getApplicationContext()) as String).lowercase(Locale.getDefault())
                        val denseFeatures: FloatArray? = FeatureExtractor.getDenseFeatures(viewData, appName)
                        val textFeature: String = FeatureExtractor.getTextFeature(buttonText, viewOnClickListener.d, appName)
                        // Without dense features no prediction is made and nothing is recorded.
                        if (denseFeatures != null) {
                            val predict: Array<String>? = ModelManager.predict(ModelManager.Task.MTML_APP_EVENT_PREDICTION, arrayOf<FloatArray>(denseFeatures), arrayOf<String>(textFeature))
                            if (predict != null) {
                                // Only the first result is read, because a single row of features
                                // was submitted.
                                val predictedEvent: String = predict[0]
                                PredictionHistoryManager.addPrediction(pathId, predictedEvent)
                                // Every prediction is recorded under pathId, but the "other" label
                                // is not passed on.
                                if (predictedEvent != "other") {
                                    ViewOnClickListener.Companion.a(predictedEvent, buttonText, denseFeatures)
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                } catch (t: Throwable) {
                    // The inner catch swallows every Exception, so only other throwables, such as
                    // errors, reach the crash shield.
                    CrashShieldHandler.handleThrowable(t, ViewOnClickListener::class.java)
                }
            }

            1-> {

                // A null token skips the cancellation check.
                val cancellationToken: CancellationToken? = this.first as CancellationToken?
                val taskCompletionSource: TaskCompletionSource<Any> = this.second as TaskCompletionSource<Any>
                val continuation: Continuation<Any, Task<Any>> = this.third as Continuation<Any, Task<Any>>
                val task: Task<Any> = this.fourth as Task<Any>
                // Cancellation is checked once, before the continuation runs. A request made after
                // this point has no effect here.
                if (cancellationToken != null && cancellationToken.isCancellationRequested) {
                    taskCompletionSource.setCancelled()
                    return
                }
                try {
                    // The continuation returns a Task, and that Task becomes the completion
                    // source's result.
                    taskCompletionSource.setResult(continuation.then(task))
                } catch (e: CancellationException) {
                    // A CancellationException from the continuation counts as cancellation rather
                    // than an error. This catch must stay before the general one.
                    taskCompletionSource.setCancelled()
                } catch (e: java.lang.Exception) {
                    taskCompletionSource.setError(e)
                }
            }

            else->{
                val scheduler: b_2 = this.first as b_2
                val transportContext: n_2 = this.second as n_2
                val monitoringFragment: h_2 = this.third as h_2
                val eventInternal: i_2 = this.fourth as i_2
                try {
                    // Looks up the backend keyed by the context's backend name. A missing key
                    // yields null.
                    val transportBackend: m_2? = scheduler.c[transportContext.getBackendName()]
                    if (transportBackend == null) {
                        val format: String = "Transport backend '%s' is not registered".format(*arrayOf(transportContext.getBackendName()))
                        b_2.f.warning(format)
                        // The callback receives an IllegalArgumentException carrying the same
                        // message that was logged.
                        monitoringFragment.onSchedule(IllegalArgumentException(format))
                    } else {
                        val decoratedEvent: i_2 = transportBackend.decorate(eventInternal)
                        scheduler.e.runCriticalSection(a_2(scheduler, transportContext, decoratedEvent, 0))
                        // onSchedule gets null on success and the exception on failure. Here it is
                        // called only after the critical section returns.
                        monitoringFragment.onSchedule(null)
                    }
                } catch (e: java.lang.Exception) {
                    // Any exception from the lookup, the decoration or the critical section is
                    // logged and handed to the callback instead of propagating.
                    b_2.f.warning("Error scheduling event " + e.message)
                    monitoringFragment.onSchedule(e)
                }
            }
        }

    }
}
