/*
 * Holds the string fields of one item from any of the app's lists. The category, wallpaper and
 * more-apps adapters each read only their own subset. Fields are stored as given, with no parsing,
 * validation or defaults. Most fields are public and some also have accessors, so either way of
 * reading them reaches the same value.
 */
package dordario.paperhd.wallpaper.Paplist;

public class LiveModel
{

	private String cate_id;
	private String cate_name;
	private String id;
	/**
	 * Image source that HdWallAdapter loads into each HD row.
	 */
	private String hdwall;

	/**
	 * Image source that DordaRioAdapter loads into each thumbnail.
	 */
	public String pngimg;
	public String gifimg;

	/**
	 * DordaRioAdapter compares this for exact equality with today's date formatted as yyyy-MM-dd.
	 * Any other layout, or a value with a time part, never shows the badge.
	 */
	public String date;
	/**
	 * HdWallAdapter checks this against the same yyyy-MM-dd string, so despite the name a full
	 * timestamp never matches.
	 */
	public String datetime;

	public String name;
	public String logo;
	public String app_name;
	public String app_link;
	public String package_name;
	public String amount;
	public String method;
	public String uname;
	public String contact;
	public String ucontect;
	public String notification;
	public String status;
	public String totest;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAppName() {
		return app_name;
	}

	public void setAppName(String app_name) {
		this.app_name = app_name;
	}

	public String getAppLink() {
		return app_link;
	}

	public void setAppLink(String app_link) {
		this.app_link = app_link;
	}

	public String getGifimg()
	{
		return gifimg;
	}

	public void setGifimg(String gifimg)
	{
		this.gifimg = gifimg;
	}

	public String getPngimg()
	{
		return pngimg;
	}

	public void setPngimg(String pngimg)
	{
		this.pngimg = pngimg;
	}

	public String getHdwall()
	{
		return hdwall;
	}

	public void setHdwall(String hdwall)
	{
		this.hdwall = hdwall;
	}
	
	public String getCateId()
	{
		return cate_id;
	}

	public void setCateId(String cate_id)
	{
		this.cate_id = cate_id;
	}

	public String getCateName()
	{
		return cate_name;
	}

	public void setCateName(String cate_name)
	{
		this.cate_name = cate_name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setPackageName(String package_name) {
		this.package_name = package_name;
	}
}
