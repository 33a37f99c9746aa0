// Stand-in for the Sensors Analytics SDK's SensorsDataInstrumented: the marker its build plugin puts on
// click handlers it has instrumented. It carries no behaviour.
package com.sensorsdata.analytics.android.sdk

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class SensorsDataInstrumented
