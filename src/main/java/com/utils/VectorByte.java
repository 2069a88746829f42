/*
 * Growable byte buffer that appends bytes, fixed-width strings and little-endian shorts, ints and
 * floats, and can also prepend ints and floats. arr is public and may be longer than size; only
 * the first size bytes are valid. After Clear, arr is null, but the next add reallocates because
 * capacity is zero.
 */
package com.utils;

public class VectorByte 
{
	public byte[] arr;
	private int capacity;
	private int increment;
	private int size;

	public VectorByte(int capacity)
	{
		Init(capacity, 256);
	}

	public VectorByte(int capacity, int increment)
	{
		Init(capacity, increment);
	}

	private void Init(int capacity, int increment)
	{
		this.capacity = capacity;
		this.increment = increment;
		arr = new byte[this.capacity];
		size = 0;
	}

	public void Clear()
	{
		arr = null;
		size = 0;
		capacity = 0;
	}

	public void add(VectorByte vecByte)
	{
		int size = vecByte.size();
		for(int i=0;i<size;i++)
		{
			add(vecByte.arr[i]);
		}
	}
	
	/**
	 * Growth is linear, not doubling: with capacity 10 and increment 256 a full buffer grows to
	 * 266.
	 */
	public void add(byte b)
	{
		// If there is not enough memory allocated, allocate it.
		if(size >= capacity)
		{
			int newCapacity = capacity + increment;
			byte[] newArr = new byte[newCapacity];

			for(int i=0;i<capacity;i++)
				newArr[i] = arr[i];

			arr = newArr; // old arr will be collected by garbage collector
			capacity = newCapacity;
		}
		arr[size] = b;
		size = (size + 1);
	}

	/**
	 * Always writes exactly maxLen bytes, keeping only the low 8 bits of each char. For "abc" with
	 * maxLen 5 the bytes are a, b, c, 0, 0; a longer string keeps maxLen-1 chars and ends with 0.
	 */
	public void addString(String str, int maxLen)
	{
		int len = str.length();
		if(len > maxLen)
		{
			for(int i=0; i<maxLen-1; i++)
				add((byte)str.charAt(i));
			add((byte)0);
		}
		else
		{
			for(int i=0; i<len; i++)
				add((byte)str.charAt(i));
			
			for(int i=0; i<maxLen-len; i++)
				add((byte)0);
		}
	}
	
	public void addShort(short value)
	{
		// Low byte first, so 0x1234 is written as 0x34 then 0x12.
		add((byte)((value)	 & 0xff)); 
		add((byte)(((value) >>  8) & 0xff));
	}
	
	public void addInt(int value)
	{
		// Writes directly when the four bytes fit; otherwise add grows the array byte by byte. The
		// test is strict, so exactly four free bytes also take the slower path.
		if(size+4 < capacity)
		{
			arr[size+0] = (byte)(((value)       ) & 0xff);
			arr[size+1] = (byte)(((value) >>  8) & 0xff);
			arr[size+2] = (byte)(((value) >> 16) & 0xff);
			arr[size+3] = (byte)(((value) >> 24) & 0xff);
			size += 4;
		}
		else
		{
			add((byte)(((value)       ) & 0xff));
			add((byte)(((value) >>  8) & 0xff));
			add((byte)(((value) >> 16) & 0xff));
			add((byte)(((value) >> 24) & 0xff));
		}
	}
	
	public void addFloat(float value)
	{
		addInt(Float.floatToIntBits(value));
	}
	
	public void preAddFloat(float value)
	{
		preAddInt(Float.floatToIntBits(value));
	}
	
	/**
	 * Each call copies the whole old array four bytes to the right and grows capacity by exactly
	 * four, ignoring the increment.
	 */
	public void preAddInt(int value)
	{
		int newCapacity = capacity + 4;
		byte[] newArr = new byte[newCapacity];

		for(int i=0;i<capacity;i++)
			newArr[i+4] = arr[i];
		
		newArr[0] = (byte)(((value)       ) & 0xff);
		newArr[1] = (byte)(((value) >>  8) & 0xff);
		newArr[2] = (byte)(((value) >> 16) & 0xff);
		newArr[3] = (byte)(((value) >> 24) & 0xff);
		
		arr = newArr; // old arr will be collected by garbage collector
		capacity = newCapacity;
		size += 4;
	}

	public int size()
	{
		return size;
	}
}
