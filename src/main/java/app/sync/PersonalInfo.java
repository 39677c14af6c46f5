package app.sync;

import java.nio.ByteBuffer;

/**
 * The profile data of a user's account element: display name, description, phone, tags, photo,
 * birth date (milliseconds, 0 when not given), gender (index into Genders.NAMES), status and
 * the profile picture (name, type, bytes).
 * It travels in the account element's plain buffer: version byte 1, the four texts and the photo
 * (IntCodec strings, "" for none), the display name, the birth date, gender and status code, the picture's
 * name and type, its length (int) and bytes.
 */
public class PersonalInfo implements Cloneable {

	private NameString displayName;
	private String description = "";
	private String phone = "";
	private String tags = "";
	private String photo = "";
	private long birthDate;
	private byte gender;
	private OnlineStatus status = OnlineStatus.ONLINE;
	/** The profile picture; its name is "" while the account has none of its own. */
	private byte[] thumbnail = new byte[0];
	private String thumbnailName = "";
	private String thumbnailType = "";

	/** The profile data of the account, or empty data while it cannot be loaded. */
	public static PersonalInfo of(Fragment account) {
		try {
			return account.getPersonalInfo();
		} catch (ItemException e) {
			return new PersonalInfo();
		}
	}

	public NameString getDisplayName() { return displayName; }
	public void setDisplayName(NameString displayName) { this.displayName = displayName; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getTags() { return tags; }
	public void setTags(String tags) { this.tags = tags; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public long getBirthDate() { return birthDate; }
	public void setBirthDate(long birthDate) { this.birthDate = birthDate; }
	public byte getGender() { return gender; }
	public void setGender(byte gender) { this.gender = gender; }
	public OnlineStatus getStatus() { return status; }
	public void setStatus(OnlineStatus status) { this.status = status; }

	public byte[] getThumbnail() { return thumbnail; }
	public String getThumbnailName() { return thumbnailName; }
	public String getThumbnailType() { return thumbnailType; }

	public void setThumbnail(byte[] data, String name, String type) {
		thumbnail = data;
		thumbnailName = name == null ? "" : name;
		thumbnailType = type == null ? "" : type;
	}

	public PersonalInfo copy() {
		try {
			return (PersonalInfo) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public void toBytes(ByteBuffer b) {
		b.put((byte) 1);
		IntCodec.writeString(description, b);
		IntCodec.writeString(phone, b);
		IntCodec.writeString(tags, b);
		IntCodec.writeString(photo, b);
		IntCodec.writeString(displayName == null ? "" : displayName.getString(), b);
		b.putLong(birthDate);
		b.put(gender);
		b.put((byte) status.ordinal());
		IntCodec.writeString(thumbnailName, b);
		IntCodec.writeString(thumbnailType, b);
		b.putInt(thumbnail.length);
		b.put(thumbnail);
	}

	public static PersonalInfo read(ByteBuffer b) {
		PersonalInfo info = new PersonalInfo();
		b.get();
		info.description = IntCodec.readString(b);
		info.phone = IntCodec.readString(b);
		info.tags = IntCodec.readString(b);
		info.photo = IntCodec.readString(b);
		String name = IntCodec.readString(b);
		try {
			info.displayName = name.isEmpty() ? null : new NameString(name);
		} catch (CopyException e) {
			info.displayName = null;
		}
		info.birthDate = b.getLong();
		info.gender = b.get();
		info.status = OnlineStatus.fromCode(b.get());
		info.thumbnailName = IntCodec.readString(b);
		info.thumbnailType = IntCodec.readString(b);
		info.thumbnail = new byte[b.getInt()];
		b.get(info.thumbnail);
		return info;
	}
}
