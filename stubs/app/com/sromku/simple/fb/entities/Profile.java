// Stand-in for the outside library class com.sromku.simple.fb.entities.Profile (simple-fb),
// with only the members this app calls.
package com.sromku.simple.fb.entities;

/** The signed-in account's profile. */
public class Profile {

	private final String id;
	private final String name;
	private final String email;

	/** Made by the stand-in SimpleFacebook. */
	public Profile(String id, String name, String email) {
		this.id = id;
		this.name = name;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
