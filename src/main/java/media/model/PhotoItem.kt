package media.model

import java.io.File

/** A photo file and its size in bytes. */
class PhotoItem(val file: File?, val size: Long)
