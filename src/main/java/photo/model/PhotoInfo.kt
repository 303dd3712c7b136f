/*
 * Another name for PhotoItem; both names refer to the same class.
 */
package photo.model

typealias PhotoInfo = media.model.PhotoItem
