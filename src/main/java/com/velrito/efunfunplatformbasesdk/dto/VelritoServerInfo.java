/*
 * Serializable bean holding one game server's fields as plain strings, with no parsing or checks.
 * Every field stays null (history stays false) until its setter runs, so the pay page, the server
 * list and the customer-service page read whatever the producer filled in.
 */
package com.velrito.efunfunplatformbasesdk.dto;

import java.io.Serializable;

/**
 * One game server. history marks one read back from the stored settings. Travels in Intents.
 */
public class VelritoServerInfo implements Serializable {
	/**
	 * Kept fixed so that a serialized copy passed through an Intent reads back into this class.
	 */
	private static final long serialVersionUID = 1L;

	private String serverid;
	private String name;
	private String address;
	private String game;
	private String type;
	private String iswalled;
	private String vers;
	private String md5;
	/**
	 * The server list shows "0" as open and any other value, null included, as closed.
	 */
	private String status;
	private String info;
	private String port;
	/**
	 * Written only through setHistory; no getter is declared here.
	 */
	private boolean history;

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIswalled() {
		return iswalled;
	}

	public void setIswalled(String iswalled) {
		this.iswalled = iswalled;
	}

	public String getVers() {
		return vers;
	}

	public void setVers(String vers) {
		this.vers = vers;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}
}
