/*
 * Holds the string constants naming the two full-reduction promotion types.
 */
package com.obsabex.global.http.entity.bean

class ReduceType{
    companion object{
        val SINGLE = "fullreduce_single"
        val MULTIPLE = "fullreduce_activity"
    }
}
