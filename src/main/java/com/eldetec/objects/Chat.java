/*
 * Holds one chat entry as a flat set of fields grouped by prefix: the message itself (question,
 * answer, message, notification, highlight text, date, time), the outlet it refers to, an optional
 * attachment and an optional action. Every field is written and read on its own through a getter
 * and setter, and the class enforces no relation between the groups. The code that builds an entry
 * decides which groups to fill, and a reader must null-check the rest. All fields except the
 * attachment flag are text and start null; the flag starts false.
 */
package com.eldetec.objects;

/**
 * No constructor is declared, so an instance comes from the implicit no-argument constructor, and
 * its setters can then be called in any order, since none depends on another having run first.
 */
public class Chat {
	private String chatName;
	private String chatId;
	private String chatTime;
	private String chatDate;
	/**
	 * Question and answer text are stored apart from the general message, so one entry can carry
	 * both a question/answer pair and a message; nothing here chooses between them.
	 */
	private String chatQuestionText;
	private String chatAnswerText;
	/**
	 * Outlet ID, zones, name and type are independent strings; changing the outlet ID does not
	 * clear or refresh the name or zones, so a caller switching outlets must set each one again.
	 */
	private String chatOutletId;
	private String chatOutletSubZone;
	private String chatOutletZone;
	private String chatOutletName;
	private String chatOutletType;
	private String chatVerticalId;
	private String chatMessage;
	private String chatNotification;
	private String chatHighLightMessage;
	private String chatCity;
	/**
	 * The attachment flag is separate from the attachment fields below. Setting a title, image or
	 * link does not set it to true, and setting it to false does not clear them, so a reader that
	 * checks this flag first depends on the builder having set it explicitly.
	 */
	private boolean chatAttachment;
	private String chatAttachmentType;
	private String chatAttachmentTitle;
	private String chatAttachmentSubTitle;
	private String chatAttachmentImage;
	private String chatAttachmentLink;
	private String chatAttachmentVerticalId;
	private String chatAttachmentOutletId;
	/**
	 * Action fields form a second, independent payload. chatActionOutletID and
	 * chatAttachmentOutletId are different fields, so one entry can name one outlet for its
	 * attachment and another for its action.
	 */
	private String chatAction;
	private String chatActionType;
	private String chatActionValue;
	private String chatActionOutletTitle;
	private String chatActionOutletSubTitle;
	private String chatActionOutletID;
	private String chatActionVertical;
	private String chatActionCity;
	private String chatActionLink;
	private String chatAttachmentSubCategoryId;
	
	private String chatAttachmentFilter;
	private String chatImage;
	
	private String chatAttachmentCategory;
	
	
	/**
	 * Setters assign the reference passed in, so passing null clears a value set earlier.
	 */
	public String getChatImage() {
		return chatImage;
	}
	public void setChatImage(String chatImage) {
		this.chatImage = chatImage;
	}
	public String getChatAttachmentCategory() {
		return chatAttachmentCategory;
	}
	public void setChatAttachmentCategory(String chatAttachmentCategory) {
		this.chatAttachmentCategory = chatAttachmentCategory;
	}
	public String getChatAttachmentFilter() {
		return chatAttachmentFilter;
	}
	public void setChatAttachmentFilter(String chatAttachmentFilter) {
		this.chatAttachmentFilter = chatAttachmentFilter;
	}
	public String getChatAttachmentSubCategoryId() {
		return chatAttachmentSubCategoryId;
	}
	public void setChatAttachmentSubCategoryId(String chatAttachmentSubCategoryId) {
		this.chatAttachmentSubCategoryId = chatAttachmentSubCategoryId;
	}
	public String getChatActionLink() {
		return chatActionLink;
	}
	public void setChatActionLink(String chatActionLink) {
		this.chatActionLink = chatActionLink;
	}
	public String getChatActionType() {
		return chatActionType;
	}
	
	/**
	 * Action type and value are stored verbatim; no set of allowed types is checked here, so an
	 * unknown type is kept and passed on unchanged.
	 */
	public void setChatActionType(String chatActionType) {
		this.chatActionType = chatActionType;
	}
	public String getChatActionValue() {
		return chatActionValue;
	}
	public void setChatActionValue(String chatActionValue) {
		this.chatActionValue = chatActionValue;
	}
	public String getChatActionOutletTitle() {
		return chatActionOutletTitle;
	}
	public void setChatActionOutletTitle(String chatActionOutletTitle) {
		this.chatActionOutletTitle = chatActionOutletTitle;
	}
	public String getChatActionOutletSubTitle() {
		return chatActionOutletSubTitle;
	}
	public void setChatActionOutletSubTitle(String chatActionOutletSubTitle) {
		this.chatActionOutletSubTitle = chatActionOutletSubTitle;
	}
	public String getChatActionOutletID() {
		return chatActionOutletID;
	}
	public void setChatActionOutletID(String chatActionOutletID) {
		this.chatActionOutletID = chatActionOutletID;
	}
	public String getChatActionVertical() {
		return chatActionVertical;
	}
	public void setChatActionVertical(String chatActionVertical) {
		this.chatActionVertical = chatActionVertical;
	}
	public String getChatActionCity() {
		return chatActionCity;
	}
	public void setChatActionCity(String chatActionCity) {
		this.chatActionCity = chatActionCity;
	}
	public String getChatCity() {
		return chatCity;
	}
	public void setChatCity(String chatCity) {
		this.chatCity = chatCity;
	}
	public String getChatAttachmentType() {
		return chatAttachmentType;
	}
	public void setChatAttachmentType(String chatAttachmentType) {
		this.chatAttachmentType = chatAttachmentType;
	}
	
	public String getChatAttachmentVerticalId() {
		return chatAttachmentVerticalId;
	}
	public void setChatAttachmentVerticalId(String chatAttachmentVerticalId) {
		this.chatAttachmentVerticalId = chatAttachmentVerticalId;
	}
	public String getChatAttachmentOutletId() {
		return chatAttachmentOutletId;
	}
	public void setChatAttachmentOutletId(String chatAttachmentOutletId) {
		this.chatAttachmentOutletId = chatAttachmentOutletId;
	}
	/**
	 * The boolean getter uses the is prefix, following the JavaBeans naming pattern, so bean-based
	 * tools see a property named chatAttachment.
	 */
	public boolean isChatAttachment() {
		return chatAttachment;
	}
	public void setChatAttachment(boolean chatAttachment) {
		this.chatAttachment = chatAttachment;
	}
	public String getChatAttachmentTitle() {
		return chatAttachmentTitle;
	}
	public void setChatAttachmentTitle(String chatAttachmentTitle) {
		this.chatAttachmentTitle = chatAttachmentTitle;
	}
	public String getChatAttachmentSubTitle() {
		return chatAttachmentSubTitle;
	}
	public void setChatAttachmentSubTitle(String chatAttachmentSubTitle) {
		this.chatAttachmentSubTitle = chatAttachmentSubTitle;
	}
	public String getChatAttachmentImage() {
		return chatAttachmentImage;
	}
	public void setChatAttachmentImage(String chatAttachmentImage) {
		this.chatAttachmentImage = chatAttachmentImage;
	}
	public String getChatAttachmentLink() {
		return chatAttachmentLink;
	}
	public void setChatAttachmentLink(String chatAttachmentLink) {
		this.chatAttachmentLink = chatAttachmentLink;
	}
	public String getChatVerticalId() {
		return chatVerticalId;
	}
	public void setChatVerticalId(String chatVerticalId) {
		this.chatVerticalId = chatVerticalId;
	}
	public String getChatNotification() {
		return chatNotification;
	}
	public void setChatNotification(String chatNotification) {
		this.chatNotification = chatNotification;
	}
	public String getChatHighLightMessage() {
		return chatHighLightMessage;
	}
	
	public String getChatAction() {
		return chatAction;
	}
	public void setChatAction(String chatAction) {
		this.chatAction = chatAction;
	}
	public void setChatHighLightMessage(String chatHighLightMessage) {
		this.chatHighLightMessage = chatHighLightMessage;
	}
	/**
	 * Date and time are separate unparsed strings, so combining them or sorting entries by when
	 * they happened requires the caller to parse both.
	 */
	public String getChatDate() {
		return chatDate;
	}
	public void setChatDate(String chatDate) {
		this.chatDate = chatDate;
	}
	
	public String getChatOutletType() {
		return chatOutletType;
	}
	public void setChatOutletType(String chatOutletType) {
		this.chatOutletType = chatOutletType;
	}
	public String getChatId() {
		return chatId;
	}
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}
	
	public String getChatOutletId() {
		return chatOutletId;
	}
	public void setChatOutletId(String chatOutletId) {
		this.chatOutletId = chatOutletId;
	}
	
	public String getChatMessage() {
		return chatMessage;
	}
	public void setChatMessage(String chatMessage) {
		this.chatMessage = chatMessage;
	}
	public String getChatOutletName() {
		return chatOutletName;
	}
	public void setChatOutletName(String chatOutletName) {
		this.chatOutletName = chatOutletName;
	}
	public String getChatOutletSubZone() {
		return chatOutletSubZone;
	}
	public void setChatOutletSubZone(String chatOutletSubZone) {
		this.chatOutletSubZone = chatOutletSubZone;
	}
	public String getChatOutletZone() {
		return chatOutletZone;
	}
	public void setChatOutletZone(String chatOutletZone) {
		this.chatOutletZone = chatOutletZone;
	}
	public String getChatName() {
		return chatName;
	}
	public void setChatName(String chatName) {
		this.chatName = chatName;
	}
	
	public String getChatTime() {
		return chatTime;
	}
	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}
	public String getChatQuestionText() {
		return chatQuestionText;
	}
	public void setChatQuestionText(String chatQuestionText) {
		this.chatQuestionText = chatQuestionText;
	}
	public String getChatAnswerText() {
		return chatAnswerText;
	}
	public void setChatAnswerText(String chatAnswerText) {
		this.chatAnswerText = chatAnswerText;
	}
	
}
