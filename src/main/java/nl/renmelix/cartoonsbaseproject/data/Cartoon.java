package nl.renmelix.cartoonsbaseproject.data;

/**
 * One entry of the cartoon feed: an image ("img"), a video ("mp4", "youtube") or a "link".
 */
public class Cartoon {

	private String type;
	private String source;
	private String thumb;
	private String title;
	private int maxWidth;
	private int maxHeight;

	public Cartoon(String type, String source, String thumb, String title, int maxWidth, int maxHeight) {
		this.type = type;
		this.source = source;
		this.thumb = thumb;
		this.title = title;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public String getType() {
		return type;
	}

	public String getSource() {
		return source;
	}

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}
}
