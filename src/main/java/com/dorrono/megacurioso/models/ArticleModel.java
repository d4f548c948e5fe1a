/*
 * Gson fills the fields from the JSON keys named in @SerializedName. The Parcelable methods copy
 * every field, favorite included, so an article can be put in an intent as EventActivity does. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them, so a new
 * field has to be added at the same place in both.
 */
package com.dorrono.megacurioso.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  Model used to get article JSON data. List answers fill only the list fields; the details
 *  answer fills everything. Travels between screens as a Parcelable.
 */

public class ArticleModel implements Parcelable {

    @SerializedName("Id")
    private int id;
    @SerializedName("Url")
    private String url;
    @SerializedName("Title")
    private String title;
    @SerializedName("Image")
    private String image;
    /**
     * Kept as the raw string from the server; nothing here parses the date.
     */
    @SerializedName("Date")
    private String dateISO;
    @SerializedName("Author")
    private String author;
    @SerializedName("AuthorUrl")
    private String authorUrl;
    @SerializedName("Body")
    private String body;
    /**
     * Held as a string; Gson also accepts a JSON number here and turns it into its text.
     */
    @SerializedName("Views")
    private String views;
    @SerializedName("TotalComments")
    private int totalComments;
    @SerializedName("Sources")
    private List<SourceModel> sources;
    @SerializedName("SourcesImages")
    private List<SourcesImagesModel> sourcesImages;
    @SerializedName("Infografic")
    private InfograficModel infografic;
    @SerializedName("Event")
    private EventModel eventModel;
    @SerializedName("HasGallery")
    private boolean gallery;
    // Local only, refreshed from the favorites database.
    private transient boolean favorite;

    /**
     * Gson uses this no-argument constructor when it creates articles from JSON.
     */
    public ArticleModel() {
    }

    /**
     * readArrayList returns a raw list, hence the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private ArticleModel(Parcel in) {
        id = in.readInt();
        url = in.readString();
        title = in.readString();
        image = in.readString();
        dateISO = in.readString();
        author = in.readString();
        authorUrl = in.readString();
        body = in.readString();
        views = in.readString();
        totalComments = in.readInt();
        // The class loader lets the list's SourceModel entries, written as Serializable objects,
        // be rebuilt; a null list comes back as null.
        sources = in.readArrayList(SourceModel.class.getClassLoader());
        sourcesImages = in.readArrayList(SourcesImagesModel.class.getClassLoader());
        // Both may be null, because writeSerializable and readSerializable carry null through.
        infografic = (InfograficModel) in.readSerializable();
        eventModel = (EventModel) in.readSerializable();
        // Each flag travels as one byte, 1 or 0, and any non-zero byte reads as true.
        gallery = in.readByte() != 0;
        // favorite is transient, so Gson skips it, but the parcel still carries it between
        // screens.
        favorite = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(dateISO);
        dest.writeString(author);
        dest.writeString(authorUrl);
        dest.writeString(body);
        dest.writeString(views);
        dest.writeInt(totalComments);
        dest.writeList(sources);
        dest.writeList(sourcesImages);
        dest.writeSerializable(infografic);
        dest.writeSerializable(eventModel);
        dest.writeByte((byte) (gallery ? 1 : 0));
        dest.writeByte((byte) (favorite ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds parcelled articles through this static CREATOR, a name that Parcelable
     * requires.
     */
    public static final Creator<ArticleModel> CREATOR = new Creator<ArticleModel>() {
        @Override
        public ArticleModel createFromParcel(Parcel in) {
            return new ArticleModel(in);
        }

        @Override
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDateISO() {
        return dateISO;
    }

    public void setDateISO(String dateISO) {
        this.dateISO = dateISO;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public String getBody() {
        return body;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public List<SourceModel> getSources() {
        return sources;
    }

    public List<SourcesImagesModel> getSourcesImages() {
        return sourcesImages;
    }

    public InfograficModel getInfografic() {
        return infografic;
    }

    public EventModel getEventModel() {
        return eventModel;
    }

    public boolean hasGallery() {
        return gallery;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Sets only the local favorite flag; the favorites database is not touched here.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
