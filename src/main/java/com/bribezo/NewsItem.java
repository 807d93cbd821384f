package com.bribezo;

/**
 * Holds one news entry with its link, title, image, date and description.
 */
public class NewsItem 
{
    // News item's fields

    public NewsItem(String newsUrl, String title, String image, String date, String desc){
        this.title     = title;
        this.news_url	   = newsUrl;
        this.date		   = date;
        this.desc = desc;
        this.image = image;
    }

    // Getter and Setter used to access and manipulate the class' fields
    public String getTitle(){   return title;   }
    public String getNewsUrl(){   return news_url;   }
    public String getDate() { return date; }
    public String getDesc() { return desc; }
    public String getImage() { return image; }
    /**
     * The image is the only field that can change after construction.
     */
    public void setImage(String value) { image = value; }

    // Store news item's information

    private String title;
    private String news_url;
    private String image;
    private String date;
    private String desc;
}
