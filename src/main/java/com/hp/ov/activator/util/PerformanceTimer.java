/*
 * Measures elapsed wall-clock time with System.nanoTime and reports it in milliseconds. Reading a
 * duration stops the timer and resets it, so each read ends that measurement and start must run
 * before the next one. calcAverageTotalMinAndMax turns each reading into running total, count,
 * minimum and maximum values. Per-iteration timing calls the restart variant once per loop.
 */
package com.hp.ov.activator.util;

import java.text.DecimalFormat;

public class PerformanceTimer {
		/**
		 * The constructors set this formatter's minimum and maximum fraction digits to the same
		 * value, so output always has that many decimals.
		 */
		final DecimalFormat df = new DecimalFormat();

		String timerDescription = "";
		
		long startTime = 0;
		long stopTime = 0;

		//Fields used for accumulating performance measures for calculating average, total, min and max
		long averageCounter = 0;		
		double total = 0.0;
		double max = 0;
		/**
		 * A value of 0 means no sample yet. A sample of exactly 0 ms therefore gets replaced by
		 * the next sample.
		 */
		double min = 0;
		long maxInIteration = 0;
		long minInIteration = 0;
		
		static final int defaultPrecission = 3;

		boolean running = false;

		// Constructor
		public PerformanceTimer() {
			this(defaultPrecission);
			start();
		}

		public PerformanceTimer(int precission) {
			df.setMinimumFractionDigits(precission);
			df.setMaximumFractionDigits(precission);
			start();
		}

		public PerformanceTimer(String description) {
			this(defaultPrecission);
			this.timerDescription = " (" + description + ")";
			start();
		}

		public PerformanceTimer(String description, int precission)
		{
			this(precission);
			this.timerDescription = " (" + description + ")";
			start();
		}

		// Start monitoring
		public void start() {
			running = true;
			startTime = System.nanoTime();
		}

		// Stop performance monitoring
		public void stop() {
			stopTime = System.nanoTime();
			running = false;
		}

		public void reset()
		{
			startTime = 0;
			stopTime = 0;
			running = false;
		}
		
		public void calcAverageTotalMinAndMax()
		{
			// This read resets the timer. For example, durations 2, 5 and 3 ms give total 10, max
			// 5 in iteration 2, min 2 in iteration 1 and an average of 3.333.
			double duration = getDuration();

			averageCounter++;
			total += duration;

			if (duration > max)
			{
				max = duration;
				maxInIteration = averageCounter;
			}
			
			if (duration < min || min == 0)
			{
				min = duration;
				minInIteration = averageCounter;
			}
		}
		
		public void calcAverageTotalMinAndMaxAndRestart()
		{
			calcAverageTotalMinAndMax();
			start();
		}

		// Returns the duration in milliseconds
		public double getDuration() {
			if (running) {
				stop();
			}
			// Converts nanoseconds to milliseconds, so 1,500,000 ns gives 1.5.
			double milliseconds = (stopTime - startTime) / 1e6;
			// After the reset, a second read without a new start returns 0.
			reset();
			return milliseconds;
		}
		
		public String getFormattedDuration()
		{
			return df.format(getDuration()) + " ms";
		}

		// Returns the average duration
		public double getAverage() {
			// With no samples this is 0.0 / 0 in double arithmetic, so the result is NaN.
			return total / averageCounter;
		}
	
		public String getFormattedAverage()
		{
			return df.format(getAverage()) + " ms";
		}

		// Returns the maximum duration
		public double getMax() {
			return max;
		}
		
		public String getFormattedMax()
		{
			return df.format(getMax()) + " ms in iteration " + maxInIteration;
		}

		// Returns the minimum duration
		public double getMin() {
			return min;
		}
		
		public String getFormattedMin()
		{
			return df.format(getMin()) + " ms in iteration " + minInIteration;
		}

		// Returns the total duration
		public double getTotal() {
			return total;
		}

		public String getFormattedTotal()
		{
			return df.format(getTotal()) + " ms";
		}

		public long getNumberOfIteration()
		{
			return averageCounter;
		}

		// Prints the duration
		public void print() {
			System.out.println(this.toString());
		}

		public void print(String description)
		{
			this.timerDescription = " (" + description + ")";
			print();
		}
		
		//String representation
		public String toString()
		{
			// Building the string reads the duration, so merely formatting the timer stops and
			// resets it.
			return "Duration" + timerDescription + " = " + getFormattedDuration();
		}

	 	public void printAndContinue()
	 	{
	 		// print consumes the current interval and start begins the next one, so each printed
	 		// value covers the time since the previous print.
	 		print();
			start();
	 	}

	 	public void printAndContinue(String description)
	 	{
	 		print(description);
			start();
	 	}
	}
