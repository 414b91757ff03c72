/*
 * Holds one exercise's settings as mutable fields, each with a plain getter and setter that
 * neither validates nor derives anything. With no constructor, every int starts at 0 and each
 * String at null until it is set.
 */
package com.rallenex.heartbeat.entity;

public class Exercise {

	private int id;
	private String name;
	private int seriesNumber;
	/**
	 * Each duration is kept as two separate ints, seconds and minutes, and nothing normalises
	 * them, so a seconds value of 75 stays 75 rather than becoming 1 minute 15.
	 */
	private int seriesSeconds;
	private int seriesMinutes;
	private int restSeconds;
	private int restMinutes;
	/**
	 * Unlike the durations around it, interval is a single int with no minutes part.
	 */
	private int interval;
	private int warmingUpSeconds;
	private int warmingUpMinutes;
	/**
	 * The date is a free-form String, and no format is checked here.
	 */
	private String exerciseDate;
	private int thumb;

	public int getSeriesNumber() {
		return seriesNumber;
	}

	public void setSeriesNumber(int seriesNumber) {
		this.seriesNumber = seriesNumber;
	}

	public int getSeriesSeconds() {
		return seriesSeconds;
	}

	public void setSeriesSeconds(int seriesSeconds) {
		this.seriesSeconds = seriesSeconds;
	}

	public int getSeriesMinutes() {
		return seriesMinutes;
	}

	public void setSeriesMinutes(int seriesMinutes) {
		this.seriesMinutes = seriesMinutes;
	}

	public int getRestSeconds() {
		return restSeconds;
	}

	public void setRestSeconds(int restSeconds) {
		this.restSeconds = restSeconds;
	}

	public int getRestMinutes() {
		return restMinutes;
	}

	public void setRestMinutes(int restMinutes) {
		this.restMinutes = restMinutes;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getWarmingUpSeconds() {
		return warmingUpSeconds;
	}

	public void setWarmingUpSeconds(int warmingUpSeconds) {
		this.warmingUpSeconds = warmingUpSeconds;
	}

	public int getWarmingUpMinutes() {
		return warmingUpMinutes;
	}

	public void setWarmingUpMinutes(int warmingUpMinutes) {
		this.warmingUpMinutes = warmingUpMinutes;
	}

	public int getThumb() {
		return thumb;
	}

	public void setThumb(int thumb) {
		this.thumb = thumb;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExerciseDate(String exerciseDate) {
		this.exerciseDate = exerciseDate;
	}

	public String getExerciseDate() {
		return exerciseDate;
	}

}
