/*
 * Builds the app's storage paths under the internal files directory and wraps java.io operations
 * (existence checks, directory creation and deletion, copying, sizing, listing, text and JSON
 * reading, MD5 checksums) behind String paths. Each path helper joins a fixed folder name onto
 * filesDir. The migration pair looks for same-named folders, plain or dot-prefixed, in the
 * external files directory. checkIfMovesToDataAreNeeded reports whether any such old folder
 * exists, and moveEverythingToData runs moveFolderToData for fonts, background images, content
 * repository and cache in turn. The object keeps no state, and every call works directly on the
 * file system.
 */
package com.allalin.articlelibrary.kits

import android.content.Context
import com.allalin.articlelibrary.kits.core.TWXLogger
import com.allalin.allalin.Allalin
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object TWXFileKit {
    /**
     * Folder names joined onto the internal files directory; cachePath and the migration also use
     * them with a leading dot, which gives hidden folders.
     */
    private const val TWIXL_MEDIA_TEMPLATES = "AllalinTemplates"
    const val TWIXL_MEDIA_CONTENT_REPOSITORY = "AllalinContentRepository"
    const val TWIXL_MEDIA_CUSTOM_FONTS = "AllalinCustomFonts"
    private const val TWIXL_MEDIA_BACKGROUND_IMAGES = "AllalinBackgroundImages"
    const val TWIXL_MEDIA_CACHE = "AllalinCache"

    /**
     * Returns null when getExternalFilesDir gives null, which happens when shared storage is not
     * available.
     */
    private fun oldCachesPath(context: Context): String? {
        return if (context.applicationContext.getExternalFilesDir(null) != null) {
            context.applicationContext.getExternalFilesDir(null)!!.absolutePath
        } else {
            null
        }
    }

    /**
     * Example: with external directory /ext and subPath AllalinCache, this gives
     * /ext/AllalinCache.
     */
    private fun oldCachesPath(subPath: String, context: Context): String {
        val path = oldCachesPath(context) ?: return ""
        return "$path/$subPath"
    }

    private fun cachesPath(context: Context): String {
        return context.filesDir.absolutePath
    }

    /**
     * Joins subPath onto filesDir with a slash; a subPath starting with a dot gives a hidden
     * folder, as cachePath uses.
     */
    fun cachesPath(subPath: String, context: Context): String {
        return "${cachesPath(context)}/$subPath"
    }

    fun getExtension(path: String?): String {
        return Allalin.fileExt(path)
    }

    fun fileExists(path: String?): Boolean {
        // A null path counts as not existing.
        return path?.run { File(this).exists() } ?: false
    }

    /**
     * Recreates only when deleteItem reports success, and deleteItem also returns true when
     * nothing was at the path.
     */
    fun recreateDirectory(path: String?) {
        if (deleteItem(path)) {
            createDirectory(path)
        }
    }

    fun createDirectory(path: String?): Boolean {
        var success = true
        path?.run {
            if (!fileExists(this)) {
                // Only a thrown exception makes this false; the boolean that mkdirs returns is not
                // checked, and a null or existing path leaves success true.
                success = try {
                    File(this).mkdirs()
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }

        return success
    }

    /**
     * Streams src into dst in 1 KB chunks and overwrites an existing dst; use closes both streams
     * even when a read or write throws.
     */
    @Throws(IOException::class)
    fun copy(src: File?, dst: File?) {
        FileInputStream(src).use { `in` ->
            FileOutputStream(dst).use { out ->
                // Transfer bytes from in to out
                val buf = ByteArray(1024)
                var len: Int

                // read returns -1 at end of stream, which ends the loop.
                while (`in`.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
            }
        }
    }

    /**
     * Relies on File.renameTo and drops its boolean result; a null on either side makes this a
     * no-op.
     */
    fun moveItemFromPath(fromPath: String?, toPath: String?) {
        if (fromPath != null && toPath != null) {
            val from = File(fromPath)
            val to = File(toPath)
            from.renameTo(to)
        }
    }

    fun deleteRecursive(path: String?) {
        path?.let { deleteRecursive(File(it)) }
    }

    /**
     * Deletes children depth-first so that each directory is empty when its own delete runs; a
     * null listFiles result skips the children. Exceptions are logged, not thrown, and a failed
     * delete goes unreported.
     */
    fun deleteRecursive(fileOrDirectory: File) {
        try {
            if (fileOrDirectory.isDirectory) {
                fileOrDirectory.listFiles()?.forEach { child ->
                    deleteRecursive(child)
                }
            }
            fileOrDirectory.delete()
        } catch (e: Exception) {
            TWXLogger.error(e)
        }
    }

    @Throws(IOException::class)
    private fun copyDirectory(sourceLocation: File, targetLocation: File) {
        if (sourceLocation.isDirectory) {
            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                throw IOException("Cannot create dir " + targetLocation.absolutePath)
            }

            val children = sourceLocation.list()
            if (children != null) {
                for (child in children) {
                    copyDirectory(File(sourceLocation, child), File(targetLocation, child))
                }
            }
        } else {
            // make sure the parent directory of the target exists
            val directory = targetLocation.parentFile
            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw IOException("Cannot create dir " + directory.absolutePath)
            }
            val `in` = FileInputStream(sourceLocation)
            val out = FileOutputStream(targetLocation)

            // Copy the bits from in to out
            val buf = ByteArray(1024)
            var len: Int
            while (`in`.read(buf).also { len = it } > 0) {
                out.write(buf, 0, len)
            }
            `in`.close()
            out.close()
        }
    }

    /**
     * Returns true when nothing is at the path. A directory is cleared by deleteRecursive, which
     * reports nothing, so it always counts as deleted; for a file the result of delete is
     * returned.
     */
    fun deleteItem(path: String?): Boolean {
        val file = File(path!!)

        if (!file.exists()) return true

        return if (file.isDirectory) {
            deleteRecursive(file)
            true
        } else {
            file.delete()
        }
    }

    /**
     * True for an existing file or a non-empty directory; false for a missing path, an empty or
     * unlistable directory, or any thrown exception.
     */
    fun hasFiles(path: String?): Boolean {
        try {
            val file = File(path!!)
            if (!file.exists()) return false
            if (file.isFile) return true
            val files = file.listFiles()
            return if (files != null) files.size != 0 else false
        } catch (e: Exception) {
        }
        return false
    }

    fun isDirectory(path: String?): Boolean {
        return File(path!!).isDirectory
    }

    /**
     * Directories are summed recursively through getFolderSize, and a path that is neither file
     * nor directory gives 0.
     */
    fun fileSize(path: String?): Long {
        val file = File(path!!)
        return when {
            file.isFile -> file.length()
            file.isDirectory -> getFolderSize(file)
            else -> 0L
        }
    }

    fun formattedFileSize(bytecount: Long): String = Allalin.formatFileSize(bytecount)

    private fun getFolderSize(f: File?): Long {
        var size: Long = 0
        if (f != null) {
            if (f.isDirectory) {
                f.listFiles()?.forEach {
                    size += getFolderSize(it)
                }
            } else {
                size = f.length()
            }
        }
        return size
    }

    fun listContentsOfPath(path: String?): ArrayList<String> {
        return listContentsOfPath(path, null)
    }

    /**
     * Returns bare names, not full paths, of direct children whose names end with suffix; a null
     * or empty suffix keeps them all. Example: suffix .json keeps a.json and drops a.txt. A
     * missing or unreadable directory gives an empty list.
     */
    fun listContentsOfPath(path: String?, suffix: String?): ArrayList<String> {
        val list = ArrayList<String>()
        File(path!!).listFiles()?.forEach {
            if (suffix.isNullOrEmpty() || it.name.endsWith(suffix)) {
                list.add(it.name)
            }
        }
        return list
    }

    /**
     * Write the given bytes to a file
     *
     * @param path
     * @param bytes
     * @throws IOException
     */
    @Throws(IOException::class)
    fun writeBytesToFile(path: String?, bytes: ByteArray?) {
        // Everything before the last slash is taken as the parent directory and created first, so
        // the path must contain a slash: with none, lastIndexOf gives -1 and substring throws.
        val base = path!!.substring(0, path.lastIndexOf("/"))
        val baseFile = File(base)
        if (!baseFile.exists()) {
            baseFile.mkdirs()
        }

        val out = FileOutputStream(File(path))
        out.write(bytes)
        out.flush()
        out.close()
    }

    @Throws(IOException::class)
    fun readTextFile(path: String?): String {
        val reader = BufferedReader(FileReader(path))
        val builder = StringBuilder()

        // Each line gets a trailing newline, so line endings come out as \n and a non-empty file
        // yields text ending in one.
        do {
            val line: String? = reader.readLine()
            if (line != null) builder.append(line).append("\n")
        } while (line != null)

        reader.close()

        return builder.toString()
    }

    @Throws(IOException::class, JSONException::class)
    fun readJsonObjectFromFile(path: String?): JSONObject {
        val data = readTextFile(path)
        return JSONObject(data)
    }

    //MD5 //
    /**
     * Gets Checksum of a file using the MD5 algorithm
     * @return checksum String
     */
    fun checksum(path: String?): String? {
        return checksum(File(path!!))
    }

    /**
     * Gets Checksum of a file using the MD5 algorithm
     * @param file File whose Checksum has to be found
     * @return checksum String
     */
    private fun checksum(file: File): String? {
        // Use MD5 algorithm
        val digest = try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            TWXLogger.error("Exception while getting Digest", e)
            return null
        }

        // read the file and feed it to the digest
        val inputStream = try {
            FileInputStream(file) as InputStream
        } catch (e: FileNotFoundException) {
            TWXLogger.error("Exception while getting FileInputStream", e)
            return null
        }

        // Feeds the file to the digest in 8 KB blocks; the lambda only shortens the update call.
        val buffer = ByteArray(8192)
        val read = { bytesRead: Int -> digest.update(buffer, 0, bytesRead) }
        return try {
            var bytesRead = inputStream.read(buffer)
            while (bytesRead > 0) {
                read(bytesRead)
                bytesRead = inputStream.read(buffer)
            }

            // Fill to 32 chars
            String.format(Locale.ENGLISH, "%32s", BigInteger(1, digest.digest()).toString(16)).replace(' ', '0')
        } catch (ex: IOException) {
            // A read failure is rethrown unchecked, while a missing algorithm or a missing file
            // returns null.
            throw RuntimeException("Unable to process file for MD5", ex)
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                TWXLogger.error("Exception on closing MD5 input stream", e)
            }
        }
    }

    //////////////
    // PATHS //

    /**
     * Fonts path for application
     */
    fun fontsPath(context: Context): String {
        return cachesPath(TWIXL_MEDIA_CUSTOM_FONTS, context)
    }

    /**
     * Background images path for application
     */
    fun backgroundImagesPath(context: Context): String {
        return cachesPath(TWIXL_MEDIA_BACKGROUND_IMAGES, context)
    }

    /**
     * Local content repository path for application
     */
    fun localPath(context: Context): String {
        return cachesPath(TWIXL_MEDIA_CONTENT_REPOSITORY, context)
    }

    /**
     * Templates path for application
     */
    fun templatesPath(context: Context): String {
        return cachesPath(TWIXL_MEDIA_TEMPLATES, context)
    }

    /**
     * Local cache path for application
     */
    fun cachePath(context: Context): String {
        // Unlike the other folders, the cache lives in a dot-prefixed folder, so the final cleanup
        // in moveFolderToData leaves it in place.
        return cachesPath(".$TWIXL_MEDIA_CACHE", context)
    }

    /**
     * Path to databases
     */
    fun databasePath(context: Context): String {
        // Ends with a slash, unlike the other path helpers.
        return "${cachesPath(context)}/db/"
    }

    /**
     * Use for checking if moving old data from the external files directory is needed
     */
    fun checkIfMovesToDataAreNeeded(context: Context): Boolean {
        // Checks the plain and dot-prefixed old folders for fonts, content repository and cache;
        // background images are not checked here, though moveEverythingToData moves them.
        val oldCachePath: String? = oldCachesPath(context)
        if (oldCachePath != null) {
            val oCustomFonts = oldCachesPath(TWIXL_MEDIA_CUSTOM_FONTS, context)
            val oCustomFontsHidden = oldCachesPath(".$TWIXL_MEDIA_CUSTOM_FONTS", context)
            val oContentRepository = oldCachesPath(TWIXL_MEDIA_CONTENT_REPOSITORY, context)
            val oContentRepositoryHidden = oldCachesPath(".$TWIXL_MEDIA_CONTENT_REPOSITORY", context)
            val oCache = oldCachesPath(TWIXL_MEDIA_CACHE, context)
            val oCacheHidden = oldCachesPath(".$TWIXL_MEDIA_CACHE", context)

            return fileExists(oCustomFonts)
                    || fileExists(oCustomFontsHidden)
                    || fileExists(oContentRepository)
                    || fileExists(oContentRepositoryHidden)
                    || fileExists(oCache)
                    || fileExists(oCacheHidden)
        }

        return false
    }

    /**
     * We need to move some folders from Document folder to Data folder
     * - fonts
     * - background images
     * - cache
     * - local content repository
     */
    fun moveEverythingToData(context: Context) {
        // Each target comes from the matching path helper, so the cache ends up in .AllalinCache
        // under filesDir.
        moveFolderToData(TWIXL_MEDIA_CUSTOM_FONTS, fontsPath(context), context)
        moveFolderToData(TWIXL_MEDIA_BACKGROUND_IMAGES, backgroundImagesPath(context), context)
        moveFolderToData(TWIXL_MEDIA_CONTENT_REPOSITORY, localPath(context), context)
        moveFolderToData(TWIXL_MEDIA_CACHE, cachePath(context), context)
    }

    /**
     * Moves folder to Data folder
     * If folder is hidden, it is renamed first and then copied file by file
     *
     * @param baseName name of the old folder
     * @param newPath newPath for the folder
     */
    private fun moveFolderToData(baseName: String, newPath: String, context: Context) {
        // Old Paths
        val oldCachePath = oldCachesPath(baseName, context)
        // Example for AllalinCache: the old paths are <external>/AllalinCache and
        // <external>/.AllalinCache, and both newPath and newHiddenCachePath are
        // <filesDir>/.AllalinCache.
        val oldHiddenCachePath = oldCachesPath(".$baseName", context)
        // New Path
        val newHiddenCachePath = cachesPath(".$baseName", context)

        // The old folder is deleted only after the copy has succeeded.
        if (fileExists(oldCachePath)) {
            var copied = false
            try {
                TWXLogger.info("Moving: $oldCachePath")
                TWXLogger.info("    To: $newPath")

                copyDirectory(File(oldCachePath), File(newPath))
                copied = true
            } catch (e: Exception) {
                TWXLogger.error(e)
            }

            // Deletion needs copyDirectory to have returned without throwing, so a failed copy
            // keeps the old data in place.
            if (copied && fileExists(oldCachePath)) {
                TWXLogger.info("Deleting: $oldCachePath")
                deleteRecursive(oldCachePath)
            }
        }

        if (fileExists(oldHiddenCachePath)) {
            moveItemFromPath(oldHiddenCachePath, newPath)

            var copied = false
            try {
                TWXLogger.info("Moving: $oldHiddenCachePath")
                TWXLogger.info("    To: $newPath")

                copyDirectory(File(oldHiddenCachePath), File(newPath))
                copied = true
            } catch (e: Exception) {
                TWXLogger.error(e)
            }

            // Same rule as for the plain folder: the old hidden folder is removed only after a
            // copy that did not throw.
            if (copied && fileExists(oldHiddenCachePath)) {
                TWXLogger.info("Deleting: $oldHiddenCachePath")
                deleteRecursive(oldHiddenCachePath)
            }
        }

        // Any hidden folder left in the new location is removed, unless it is the target itself,
        // as it is for the cache.
        if (newHiddenCachePath != newPath && fileExists(newHiddenCachePath)) {
            TWXLogger.info("Deleting: $newHiddenCachePath")
            deleteRecursive(newHiddenCachePath)
        }
    }
}
