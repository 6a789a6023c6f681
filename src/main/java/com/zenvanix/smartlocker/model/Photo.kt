/*
 * Models one photo from the photo API together with its nested objects: image links, the
 * photographer, their avatar and their profile link. Gson fills the fields by their SerializedName
 * keys, and anything absent stays null. To travel in an Intent, each class writes its fields into
 * a Parcel and reads them back in the same order through its private constructor, and CREATOR is
 * how Android finds that constructor. Nested objects travel inside the parent's parcel as
 * Parcelables of their own.
 */
package com.zenvanix.smartlocker.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One photo of the photo API, as Gson reads it. Parcelable so it can travel to CustomizeActivity
 * in the "photo" extra. Every field may be missing.
 */
data class Photo(
    @SerializedName("id") val id: String? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("likes") val likes: Int? = null,
    @SerializedName("urls") val urls: Urls? = null,
    @SerializedName("user") val user: User? = null
) : Parcelable {

    /**
     * The reads must follow writeToParcel exactly: id, width, height, color, createdAt, likes,
     * urls, user. Swapping two reads of the same type would quietly exchange the values, and a
     * type mismatch would corrupt every field read after it.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readParcelable(Urls::class.java.classLoader),
        parcel.readParcelable(User::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // writeValue stores a type tag before the value, so a null width, height or likes comes
        // back as null instead of 0, which writeInt and readInt could not do.
        dest.writeValue(width)
        dest.writeValue(height)
        dest.writeString(color)
        dest.writeString(createdAt)
        dest.writeValue(likes)
        // writeParcelable writes a null marker for a null object, so a photo without urls or user
        // reads back with those still null.
        dest.writeParcelable(urls, flags)
        dest.writeParcelable(user, flags)
    }

    /**
     * None of these objects hold file descriptors, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Photo> {
            override fun createFromParcel(source: Parcel): Photo = Photo(source)
            // The elements start as null; the caller fills the array.
            override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
        }
    }

    /** Image addresses by size. */
    data class Urls(
        @SerializedName("small") val small: String? = null,
        @SerializedName("regular") val regular: String? = null,
        @SerializedName("thumb") val thumb: String? = null
    ) : Parcelable {

        /**
         * Reads three strings in the order writeToParcel writes them: small, regular, thumb.
         */
        private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(small)
            dest.writeString(regular)
            dest.writeString(thumb)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Urls> {
                override fun createFromParcel(source: Parcel): Urls = Urls(source)
                override fun newArray(size: Int): Array<Urls?> = arrayOfNulls(size)
            }
        }
    }

    /** The photographer, credited on the customize screen. */
    data class User(
        @SerializedName("name") val name: String? = null,
        @SerializedName("profile_image") val profileImage: ProfileImage? = null,
        @SerializedName("links") val links: Links? = null
    ) : Parcelable {

        /**
         * The reads follow the writes: name, then profileImage, then links. Each nested read gets
         * its own class's loader so that readParcelable can find that class's CREATOR.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readParcelable(ProfileImage::class.java.classLoader),
            parcel.readParcelable(Links::class.java.classLoader)
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeParcelable(profileImage, flags)
            dest.writeParcelable(links, flags)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<User> {
                override fun createFromParcel(source: Parcel): User = User(source)
                override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
            }
        }
    }

    data class ProfileImage(
        @SerializedName("small") val small: String? = null
    ) : Parcelable {

        /**
         * A single string, so the read and the write only have to agree on one field.
         */
        private constructor(parcel: Parcel) : this(parcel.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(small)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ProfileImage> {
                override fun createFromParcel(source: Parcel): ProfileImage = ProfileImage(source)
                override fun newArray(size: Int): Array<ProfileImage?> = arrayOfNulls(size)
            }
        }
    }

    /** html is the photographer's profile page. */
    data class Links(
        @SerializedName("html") val html: String? = null
    ) : Parcelable {

        /**
         * The same single-string layout as ProfileImage: html is written and read alone.
         */
        private constructor(parcel: Parcel) : this(parcel.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(html)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Links> {
                override fun createFromParcel(source: Parcel): Links = Links(source)
                override fun newArray(size: Int): Array<Links?> = arrayOfNulls(size)
            }
        }
    }
}
