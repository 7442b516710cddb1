package com.allalin.articlelibrary.ui.detail.article.util

import com.allalin.allalin.Allalin
import java.io.File

object TWXFileLocator {
    private const val PDF_FOLDER = "external/pdf/"

    /**
     * Helper method to look whether or not a file exists for the current screen density.
     *
     * @param url file
     * @return file
     */
    fun getPathForUrl(url: String, rootFolder: File?): File? {
        // Resolves relative to rootFolder; a null rootFolder makes the path relative.
        val expectedFilePath: File = File(rootFolder, url)
        return locateFoundFilePath(expectedFilePath)
    }

    /**
     * Helper method to look whether or not a file exists for the current screen density.
     *
     * @param file file
     * @return file
     */
    private fun locateFoundFilePath(file: File?): File? {
        if (file == null) return null
        if (file.parentFile == null) return null
        val dir: String? = file.parentFile?.absolutePath
        val fileName: String? = Allalin.fileBaseNameWithoutExtension(file.absolutePath)
        val extension: String? = Allalin.fileExt(file.absolutePath)
        val fileNameWithoutExtensionAndDensity = fileName!!.replace("@3x", "").replace("@2x", "")


        val fileX3 = File(dir, "$fileNameWithoutExtensionAndDensity@3x.$extension")
        val fileX2 = File(dir, "$fileNameWithoutExtensionAndDensity@2x.$extension")
        val fileX1 = File(dir, "$fileNameWithoutExtensionAndDensity.$extension")

        // Prefers the unsuffixed file, then @2x, then @3x; if none exist the requested path is
        // returned even though it is missing.
        return when {
            fileX1.exists() -> fileX1
            fileX2.exists() -> fileX2
            fileX3.exists() -> fileX3
            else -> file
        }
    }

    fun getDownloadPathForPDF(pdfFileName: String, rootFolder: File?): File? {
        val url = PDF_FOLDER + pdfFileName
        return getPathForUrl(url, rootFolder)
    }
}
