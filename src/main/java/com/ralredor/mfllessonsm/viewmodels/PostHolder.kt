package com.ralredor.mfllessonsm.viewmodels

/**
 * The lesson that the screens share: title is its link or file path, body its file name.
 */
object PostHolder {
    var title: String? = null
    var body: String? = null
}
