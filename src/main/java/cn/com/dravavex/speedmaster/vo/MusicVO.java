/*
 * Holds one song. ORMLite maps the annotated fields to columns of the music table, and Parcelable
 * carries the same five fields between components. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order, id, title, artist, url, duration, or they
 * read the wrong values.
 */
package cn.com.dravavex.speedmaster.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A song on the phone: a row of the music table, and the item handed to the player service.
 */
@DatabaseTable(tableName = "music")
public class MusicVO implements Parcelable {
    /**
     * The id is assigned by the database when the row is inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "artist")
    private String artist;
    @DatabaseField(columnName = "url")
    private String url;
    /**
     * Length in milliseconds.
     */
    @DatabaseField(columnName = "duration")
    public long duration;

    /**
     * ORMLite builds rows through this no-argument constructor before it fills the fields.
     */
    public MusicVO() {
    }

    private MusicVO(Parcel in) {
        id = in.readInt();
        title = in.readString();
        artist = in.readString();
        url = in.readString();
        duration = in.readLong();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(url);
        dest.writeLong(duration);
    }

    /**
     * Android finds this creator through the required field name CREATOR when it rebuilds a
     * MusicVO from a parcel.
     */
    public static final Creator<MusicVO> CREATOR = new Creator<MusicVO>() {
        @Override
        public MusicVO createFromParcel(Parcel in) {
            return new MusicVO(in);
        }

        @Override
        public MusicVO[] newArray(int size) {
            return new MusicVO[size];
        }
    };
}
