package com.lanrilor.chat.net.stomp.dto;

/**
 * Tags each STOMP message by kind. Every DTO here presets its own constant in its type field.
 */
public enum AWChatMessageType {

	USER_MESSAGE, //user message

	USER_MESSAGE_ACK, //Ack for a user message

	USER_MESSAGE_NACK, //Nack for a user message

	RESEND_USER_MESSAGE, //resend a user message

	PRESENCE, //presence updates from client

	PRESENCE_REQUEST, //request for a users presence

	CONTACTS_REFRESH, //request for refreshed contacts list

	DOWNLOAD_FILE, //get file contents

	UPLOAD_FILE, //upload a file/attachment

	POST_PUBLIC_KEY, //Sending public key to post to server

	RETRIEVE_ALL_KEYS, //Request to retrieve all public keys

	UPLOAD_PROFILE_IMAGE, //Upload an image for a user's profile

	USER_INFO_FETCH, //fetch user info

	ACCESS_MESSAGE_ARCHIVE,

	HEART_BEAT; //heartbeat
}
