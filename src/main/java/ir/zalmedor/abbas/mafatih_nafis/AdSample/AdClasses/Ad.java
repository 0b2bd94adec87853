/*
 * Holds one ad entry: a title, the link opened on a tap, an icon image address and a package name.
 * They are set only by the four-argument constructor and read through getters.
 */
package ir.zalmedor.abbas.mafatih_nafis.AdSample.AdClasses;

public class Ad {
    String mTitle, mLink,mIconLink,mPackage;

    public Ad() {
    }

    public Ad(String title, String mLink, String mIconLink, String mPackage) {
        this.mTitle = title;
        this.mLink = mLink;
        this.mIconLink = mIconLink;
        this.mPackage = mPackage;
    }

    public String getIconLink(){
        return mIconLink;
    }

    public String getPackage(){
        return mPackage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLink() {
        return mLink;
    }

}
