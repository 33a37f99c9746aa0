// Stand-in for the Umeng push SDK's UTrack, of which the app uses only the alias callback.
package com.umeng.message

class UTrack private constructor() {

    interface ICallBack {
        fun onMessage(isSuccess: Boolean, message: String?)
    }
}
