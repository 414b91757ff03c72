/*
 * Holds one history record as mutable fields with plain getters and setters. Unlike Exercise, its
 * durations are formatted Strings rather than pairs of minute and second ints, and it adds points
 * and a total time.
 */
package com.rallenex.heartbeat.entity;

public class History {

	private int id;
	private String name;
	private int seriesNumber;
	/**
	 * These time Strings are stored exactly as given, and nothing here parses or checks their
	 * format.
	 */
	private String seriesTime;
	private String restTime;
	private String intervalTime;
	private String warmingUpTime;
	/**
	 * Points default to 0 and are never computed here from the other fields.
	 */
	private int points;
	private String exerciseDate;
	private int thumb;
	/**
	 * Total time is its own stored String and is not derived from the other time fields.
	 */
	private String totalTime;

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

	public int getSeriesNumber() {
		return seriesNumber;
	}

	public void setSeriesNumber(int seriesNumber) {
		this.seriesNumber = seriesNumber;
	}

	public String getSeriesTime() {
		return seriesTime;
	}

	public void setSeriesTime(String seriesTime) {
		this.seriesTime = seriesTime;
	}

	public String getRestTime() {
		return restTime;
	}

	public void setRestTime(String restTime) {
		this.restTime = restTime;
	}

	public String getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(String intervalTime) {
		this.intervalTime = intervalTime;
	}

	public String getWarmingUpTime() {
		return warmingUpTime;
	}

	public void setWarmingUpTime(String warmingUpTime) {
		this.warmingUpTime = warmingUpTime;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getExerciseDate() {
		return exerciseDate;
	}

	public void setExerciseDate(String exerciseDate) {
		this.exerciseDate = exerciseDate;
	}

	public int getThumb() {
		return thumb;
	}

	public void setThumb(int thumb) {
		this.thumb = thumb;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

}
