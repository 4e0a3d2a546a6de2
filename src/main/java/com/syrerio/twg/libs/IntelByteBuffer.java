package com.syrerio.twg.libs;

public class IntelByteBuffer{
    public static final int SIZEOF_LONG64=8;
    public static final int SIZEOF_DOUBLE=8;
    public static final int SIZEOF_FLOAT=4;

    public static final int SIZEOF_ULONG=4;
    public static final int SIZEOF_LONG=4;
    public static final int SIZEOF_USHORT=2;
    public static final int SIZEOF_UNICODE=2;
    public static final int SIZEOF_SHORT=2;
    public static final int SIZEOF_UCHAR=1;
    public static final int SIZEOF_CHAR=1;


    private static final char[] hexdigits={'0','1','2','3','4','5','6','7','8',
					 '9','A','B','C','D','E','F'};

    private byte[] buf;
    private int offset;
    private int start;

    public IntelByteBuffer(byte[] inbuf){
	buf=inbuf;
	offset=0;
	start=0;
    }

    public IntelByteBuffer(byte[] inbuf,int start_off){
	buf=inbuf;
	offset=0;
	start=start_off;
    }

    public IntelByteBuffer(int buflen){
	buf=new byte[buflen];
	offset=0;
	start=0;
    }
    public final void SetOffset(int off){
	offset=off;
    }
    public final void StepOffset(int s){
	offset+=s;
    }
    public final int GetOffset(){
	return offset;
    }

    public final void SetStart(int s){
	start=s;
    }

    public final void StepStart(int s){
	start+=s;
	offset=0;
    }

    public final void ResetStart(int s){
	start=s;
	offset=0;
    }

    public final int GetStart(){
	return start;
    }

    public final byte[] GetBuffer(){
	return buf;
    }

    public final void SetBuffer(byte[] b){
	buf=b;
    }

    public final void ResizeBuffer(int newlen){
	byte[] newbuf=new byte[newlen];
	if(newlen>buf.length)
	    System.arraycopy(buf,0,newbuf,0,buf.length);
	else
	    System.arraycopy(buf,0,newbuf,0,newlen);
	buf=newbuf;
    }


    public static final long ReadULONG(byte[] buffer,int off){
	return	( ((0xFFL)&((long)buffer[off]  ))      ) |
	        ( ((0xFFL)&((long)buffer[off+1]))  << 8) |
	        ( ((0xFFL)&((long)buffer[off+2]))  << 16) |
	        ( ((0xFFL)&((long)buffer[off+3]))  << 24) ;
    }

    public final long ReadULONG(int off){
	return	ReadULONG(buf,start+off);
    }

    public final long ReadULONG(){
	long v=ReadULONG(buf,start+offset);
	offset+=SIZEOF_ULONG;
	return v;
    }

    public static final int WriteULONG(byte[] buffer, long val,int off){
	buffer[off  ] = (byte)(int)(val);
	buffer[off+1] = (byte)(int)(val>>8);
	buffer[off+2] = (byte)(int)(val>>16);
	buffer[off+3] = (byte)(int)(val>>24);
	return off+SIZEOF_ULONG;
    }

    public final int WriteULONG(long val,int off){
	WriteULONG(buf,val,start+off);
	return off+SIZEOF_ULONG;
    }

    public final int WriteULONG(long val){
	WriteULONG(buf,val,start+offset);
	offset+=SIZEOF_ULONG;
	return offset;
    }


    public static final int ReadUSHORT(byte[] buffer,int off){
	return (     (0xFF&((int)buffer[off])     )    )|
	    (     (0xFF&((int)buffer[off+1]))  << 8);
    }

    public final int ReadUSHORT(int off){
	return ReadUSHORT(buf,start+off);
    }

    public final int ReadUSHORT(){
	int v=ReadUSHORT(buf,start+offset);
	offset+=SIZEOF_USHORT;
	return v;
    }

    public static final int WriteUSHORT(byte[] buffer, int val,int off){
	buffer[off]   = (byte)val ;
	buffer[off+1] = (byte)(val>>8);
	return off+SIZEOF_USHORT;
    }

    public final int WriteUSHORT(int val,int off){
	WriteUSHORT(buf,val,start+off);
	return off+SIZEOF_USHORT;
    }

    public final int WriteUSHORT(int val){
	WriteUSHORT(buf,val,start+offset);
	offset+=SIZEOF_USHORT;
	return offset;
    }

    public static final char ReadUnicode(byte[] buffer,int off){
	return (char)ReadUSHORT(buffer,off);
    }

    public final char ReadUnicode(int off){
	return ReadUnicode(buf,start+off);
    }

    public final int ReadUnicode(){
	char v=ReadUnicode(buf,start+offset);
	offset+=SIZEOF_UNICODE;
	return v;
    }

    public static final int WriteUnicode(byte[] buffer, char val,int off){
	buffer[off]   = (byte)val ;
	buffer[off+1] = (byte)(val>>8);
	return off+SIZEOF_UNICODE;
    }

    public final int WriteUnicode(char val,int off){
	WriteUnicode(buf,val,start+off);
	return off+SIZEOF_UNICODE;
    }

    public final int WriteUnicode(char val){
	WriteUnicode(buf,val,start+offset);
	offset+=SIZEOF_UNICODE;
	return offset;
    }

    public static final short ReadUCHAR(byte[] buffer,int off){
	return (short)(     (0xFF&(short)buffer[off]   ));
    }

    public final short ReadUCHAR(int off){
	return ReadUCHAR(buf,start+off);
    }

    public final short ReadUCHAR(){
	short v=ReadUCHAR(buf,start+offset);
	offset+=SIZEOF_UCHAR;
	return v;
    }

    public static final int WriteUCHAR(byte[] buffer,int val,int off){
	buffer[off]=(byte)(val&0xFF);
	return off+SIZEOF_UCHAR;
    }

    public final int WriteUCHAR(int val,int off){
	WriteUCHAR(buf,val,start+off);
	return off+SIZEOF_UCHAR;
    }

    public final int WriteUCHAR(int val){
	WriteUCHAR(buf,val,start+offset);
	offset+=SIZEOF_UCHAR;
	return offset;
    }

    public static final int ReadLONG(byte[] buffer,int off){
	return   ( (  0x00000000FF&(int)buffer[off]  )      ) |
	         ( (  0x00000000FF&(int)buffer[off+1])  << 8) |
	         ( (  0x00000000FF&(int)buffer[off+2])  << 16) |
	         ( (  buffer[off+3]                  )  << 24) ;
    }

    public final int ReadLONG(int off){
	return   ReadLONG(buf,start+off);
    }

    public final int ReadLONG(){
	int v=ReadLONG(buf,start+offset);
	offset+=SIZEOF_LONG;
	return v;
    }

    public static final int WriteLONG(byte[] buffer, int val,int off){
	buffer[off  ] = (byte)val ;
	buffer[off+1] = (byte)(val>>8 );
	buffer[off+2] = (byte)(val>>16);
	buffer[off+3] = (byte)(val>>24);
	return off+SIZEOF_LONG;
    }

    public final int WriteLONG(int val,int off){
	WriteLONG(buf,val,start+off);
	return off+SIZEOF_LONG;
    }

    public final int WriteLONG(int val){
	WriteLONG(buf,val,start+offset);
	offset+=SIZEOF_LONG;
	return offset;
    }

    public static final float ReadFloat(byte[] buffer,int off){
	int valbits=ReadLONG(buffer,off);
	return Float.intBitsToFloat(valbits);
    }

    public final float  ReadFloat(int off){
	return ReadFloat(buf,start+off);
    }

    public final float ReadFloat(){
	float v=ReadFloat(buf,start+offset);
	offset+=SIZEOF_FLOAT;
	return v;
    }

    public static final int WriteFloat(byte[] buffer, float val,int off){
	int valbits=Float.floatToIntBits(val);
	WriteLONG(buffer,valbits,off);
	return off+SIZEOF_FLOAT;
    }

    public final int WriteFloat(float val,int off){
	WriteFloat(buf,val,start+off);
	return off+SIZEOF_FLOAT;
    }

    public final float WriteFloat(float val){
	WriteFloat(buf,val,start+offset);
	offset+=SIZEOF_FLOAT;
	return offset;
    }


    public static final long ReadLong64(byte[] buffer,int off){
	int low = ( (	0x00000000FF&(int)buffer[off]  )      ) |
	          ( (  	0x00000000FF&(int)buffer[off+1])  << 8) |
	          ( (  	0x00000000FF&(int)buffer[off+2])  << 16) |
	          ( (  	0x00000000FF&(int)buffer[off+3])  << 24);

	int high =( (  	0x00000000FF&(int)buffer[off+4])  )|
	          ( (  	0x00000000FF&(int)buffer[off+5])  << 8) |
	          ( (  	0x00000000FF&(int)buffer[off+6])  << 16) |
	          ( (  	0x00000000FF&(int)buffer[off+7])  << 24);

	return
	    ( ( (long)high) << 32) |
	    ( 0x00000000FFFFFFFFL & (long)low ) ;
    }

    public final long ReadLong64(int off){
	return
	    ReadLong64(buf,start+off)
	    ;
    }

    public final long ReadLong64(){
	long v=ReadLong64(buf,start+offset);
	offset+=SIZEOF_LONG64;
	return v;
    }

    public static final int WriteLong64(byte[] buffer, long val,int off){
	buffer[off  ] = (byte)(val    );
	buffer[off+1] = (byte)(val>>8 );
	buffer[off+2] = (byte)(val>>16);
	buffer[off+3] = (byte)(val>>24);
	buffer[off+4] = (byte)(val>>32);
	buffer[off+5] = (byte)(val>>40);
	buffer[off+6] = (byte)(val>>48);
	buffer[off+7] = (byte)(val>>56);
	return off+SIZEOF_LONG64;
    }

    public final int WriteLong64(long val,int off){
	WriteLong64(buf,val,start+off);
	return off+SIZEOF_LONG64;
    }

    public final int WriteLong64(long val){
	WriteLong64(buf,val,start+offset);
	offset+=SIZEOF_LONG64;
	return offset;
    }

    public static final double ReadDouble(byte[] buffer,int off){
	long valbits=ReadLong64(buffer,off);
	return Double.longBitsToDouble(valbits);
    }

    public final double ReadDouble(int off){
	return ReadDouble(buf,start+off);
    }

    public final double ReadDouble(){
	double v=ReadDouble(buf,start+offset);
	offset+=SIZEOF_DOUBLE;
	return v;
    }

    public static final int WriteDouble(byte[] buffer, double val,int off){
	long valbits=Double.doubleToLongBits(val);
	WriteLong64(buffer,valbits,off);
	return off+SIZEOF_DOUBLE;
    }

    public final int WriteDouble(double val,int off){
	WriteDouble(buf,val,start+off);
	return off+SIZEOF_DOUBLE;
    }

    public final int WriteDouble(double val){
	WriteDouble(buf,val,start+offset);
	offset+=SIZEOF_DOUBLE;
	return offset;
    }



    public static final short ReadSHORT(byte[] buffer,int off){
	return (short)( (     (0xFF&(short)buffer[off]         )    )|
	                (     ( (short)buffer[off+1]        )  << 8) );
    }

    public final short ReadSHORT(int off){
	return ReadSHORT(buf,start+off);
    }

    public final short ReadSHORT(){
	short v=ReadSHORT(buf,start+offset);
	offset+=SIZEOF_SHORT;
	return v;
    }

    public static final int WriteSHORT(byte[] buffer, int val,int off){
	buffer[off]   = (byte)val ;
	buffer[off+1] = (byte)(val>>8);
	return off+SIZEOF_SHORT;
    }

    public final int WriteSHORT(int val,int off){
	WriteSHORT(buf,val,start+off);
	return off+SIZEOF_SHORT;
    }

    public final int WriteSHORT(int val){
	WriteSHORT(buf,val,start+offset);
	offset+=SIZEOF_SHORT;
	return offset;
    }

    public static final byte ReadCHAR(byte[] buffer,int off){
	return (     buffer[off]   );
    }

    public final byte ReadCHAR(int off){
	return ReadCHAR(buf,start+off);
    }

    public final byte ReadCHAR(){
	byte v=ReadCHAR(buf,start+offset);
	offset+=SIZEOF_CHAR;
	return v;
    }

    public static final int WriteCHAR(byte[] buffer, int val,int off){
	buffer[off]   = (byte)val ;
	return off+SIZEOF_CHAR;
    }

    public final int WriteCHAR(int val,int off){
	WriteCHAR(buf,val,start+off);
	return off+SIZEOF_CHAR;
    }

    public final int WriteCHAR(int val){
	WriteCHAR(buf,val,start+offset);
	offset+=SIZEOF_CHAR;
	return offset;
    }


    private static char[] wrkbuf=new char[128];
    private static Object mux=new Object();

    public static final String ReadASCIIZ(byte[] buffer,int off){
	int len=0;
	int i=off;
	while(buffer[i]!=0){
	    i++;
	    len++;
	}

	if(len>0){
	    synchronized(mux){
		if(wrkbuf.length<len)
		    wrkbuf=new char[len];
		char[] s=wrkbuf;
		len=0;
		i=off;
		while(buffer[i]!=0){
		    s[len]=(char)buffer[i];
		    i++;
		    len++;
		}
		return new String(wrkbuf,0,len);
	    }
	} else {
	    return "";
	}
    }

    public final String ReadASCIIZ(int off){
	return
	    ReadASCIIZ(buf,start+off)
	    ;
    }

    public final String ReadASCIIZ(){
	int len=0;
	int begin=offset+start;
	int i=begin;
	while(buf[i]!=0){
	    i++;
	    len++;
	}

	String str;
	if(len>0){
	    synchronized(mux){
		if(wrkbuf.length<len)
		    wrkbuf=new char[len];
		char[] s=wrkbuf;
		len=0;
		i=begin;
		while(buf[i]!=0){
		    s[len]=(char)buf[i];
		    i++;
		    len++;
		}
		str=new String(s,0,len);
	    }
	    offset+=len+1;
	} else {
	    str="";
	    offset+=1;
	}
	return str;
    }

    public static final int SkipASCIIZ(byte[] buffer,int off){
	int i=off;
	while(buffer[i]!=0)
	    i++;

	return i+1;
    }

    public final void SkipASCIIZ(){
	int len=0;
	int begin=offset+start;
	int i=begin;
	while(buf[i]!=0){
	    i++;
	    len++;
	}

	offset+=len+1;
    }

    public static final int WriteASCIIZ(byte[] buffer, String val,int off){
	int len=val.length();
	int i;
	for(i=0;i<len;i++){
	    buffer[off++]=(byte)val.charAt(i);
	}
	buffer[off++]=(byte)0;
	return off;
    }

    public final int WriteASCIIZ(String val, int off){
	int len=val.length();
	int i;
	int o=start+off;
	for(i=0;i<len;i++){
	    buf[o++]=(byte)val.charAt(i);
	}
	buf[o++]=(byte)0;
	return off+len+1;
    }

    public final int WriteASCIIZ(String val){
	int len=val.length();
	int i;
	int off=offset+start;
	for(i=0;i<len;i++){
	    buf[off++]=(byte)val.charAt(i);
	}
	buf[off++]=(byte)0;
	offset+=len+1;
	return offset;
    }

    public static final int GetASCIIZLength(String val){
	return val.length()+1;
    }

    public static final String ReadCompUnicode(byte[] buffer,int off){
	return CompUnicodeString.readString(buffer,off);
    }

    public final String ReadCompUnicode(int off){
	return
	    CompUnicodeString.readString(buf,off+start)
	    ;
    }

    public final String ReadCompUnicode(){
	int len=0;
	int begin=offset+start;
	int i=begin;
	while(buf[i]!=0){
	    i++;
	    len++;
	}

	String str=CompUnicodeString.readString(buf,begin);
	offset+=len+1;
	return str;
    }

    public static final int SkipCompUnicode(byte[] buffer,int off){
	int i=off;
	while(buffer[i]!=0)
	    i++;

	return i+1;
    }

    public final void SkipCompUnicode(){
	int len=0;
	int begin=offset+start;
	int i=begin;
	while(buf[i]!=0){
	    i++;
	    len++;
	}

	offset+=len+1;
    }

    public static final int WriteCompUnicode(byte[] buffer, String val,int off){
	return CompUnicodeString.writeString(val,buffer,off);
    }

    public final int WriteCompUnicode(String val, int off){
	return CompUnicodeString.writeString(val,buf,start+off)-start;
    }

    public final int WriteCompUnicode(String val){
	offset=CompUnicodeString.writeString(val,buf,start+offset)-start;
	return offset;
    }

    public static final int GetCompUnicodeLength(String val){
	return CompUnicodeString.GetEncodedLength(val);
    }

    public static final byte[] ReadCHARArray(byte[] buffer,int off,int len){
	byte[] val=new byte[len];
	System.arraycopy(buffer,off,val,0,len);
	return val;
    }

    public final byte[] ReadCHARArray(int off,int len){
	int o=off+start;
	byte[] val=new byte[len];
	System.arraycopy(buf,o,val,0,len);
	return val;
    }

    public final byte[] ReadCHARArray(int len){
	byte[] v=ReadCHARArray(offset,len);
	offset+=SIZEOF_CHAR*len;
	return v;
    }

    public static final int WriteCHARArray(byte[] buffer,byte[] val,int off){
	System.arraycopy(val,0,buffer,off,val.length);
	return off+SIZEOF_CHAR*val.length;
    }

    public static final int WriteCHARArray(byte[] buffer,byte[] val,int start,int len,int off){
	System.arraycopy(val,start,buffer,off,len);
	return off+SIZEOF_CHAR*len;
    }

    public final int WriteCHARArray(byte[] val,int off){
	System.arraycopy(val,0,buf,off+start,val.length);
	return off+SIZEOF_CHAR*val.length;
    }

    public final int WriteCHARArray(byte[] val){
	offset=WriteCHARArray(val,offset);
	return offset;
    }

    public final int WriteCHARArray(byte[] val,int source_off,int len){
	System.arraycopy(val,source_off,buf,offset+start,len);
	offset+=SIZEOF_CHAR*len;
	return offset;
    }   

    public static final int[] ReadUCHARArray(byte[] buffer,int off,int len){
	int o=off;
	int[] val=new int[len];
	for(int i=0;i<len;i++){
	    val[i]=0xFF&buffer[o];
	    o++;
	}
	return	val;
    }

    public final int[] ReadUCHARArray(int off,int len){
	int o=off+start;
	int[] val=new int[len];
	for(int i=0;i<len;i++){
	    val[i]=0xFF&buf[o];
	    o++;
	}
	return val;
    }

    public final int[] ReadUCHARArray(int len){
	int[] v=ReadUCHARArray(offset,len);
	offset+=SIZEOF_UCHAR*len;
	return v;
    }


    public static final int WriteUCHARArray(byte[] buffer,int[] val,int off){
	int o=off;
	for(int i=0;i<val.length;i++){
	    buffer[o]=(byte)(val[i]);
	    o++;
	}
	return o;
    }

    public static final int WriteUCHARArray(byte[] buffer,int[] val,int start,int len,int off){
	int end=start+len;
	int o=off;
	for(int i=start;i<end;i++){
	    buffer[o]=(byte)(val[i]);
	    o++;
	}
	return o;
    }

    public final int WriteUCHARArray(int[] val,int off){
	int o=off+start;
	for(int i=0;i<val.length;i++){
	    buf[o]=(byte)(val[i]);
	    o++;
	}
	return off+SIZEOF_UCHAR*val.length;
    }   

    public final int WriteUCHARArray(int[] val){
	offset=WriteUCHARArray(val,offset);
	return offset;
    }   



    public static final int[] ReadUSHORTArray(byte[] buffer,int off,int len){
	int o=off;
	int[] val=new int[len];
	for(int i=0;i<len;i++){
	    val[i]=(0xFF &(buffer[o  ])) |
		   (0xFF &(buffer[o+1]))<<8 ;
	    o+=2;
	}
	return	val;
    }

    public final int[] ReadUSHORTArray(int off,int len){
	int o=off+start;
	int[] val=new int[len];
	for(int i=0;i<len;i++){
	    val[i]=(0xFF &(buf[o  ])) |
		   (0xFF &(buf[o+1]))<<8 ;
	    o+=2;
	}
	return val;
    }

    public final int[] ReadUSHORTArray(int len){
	int[] v=ReadUSHORTArray(offset,len);
	offset+=SIZEOF_USHORT*len;
	return v;
    }


    public static final int WriteUSHORTArray(byte[] buffer,int[] val,int off){
	int o=off;
	for(int i=0;i<val.length;i++){
	    buffer[o]  =(byte)((val[i]    )&0xFF);
	    buffer[o+1]=(byte)((val[i]>>8)&0xFF);
	    o+=2;
	}
	return o;
    }

    public static final int WriteUSHORTArray(byte[] buffer,int[] val,int start,int len,int off){
	int o=off;
	int end=start+len;
	for(int i=start;i<end;i++){
	    buffer[o]  =(byte)((val[i]    )&0xFF);
	    buffer[o+1]=(byte)((val[i]>>8)&0xFF);
	    o+=2;
	}
	return o;
    }

    public final int WriteUSHORTArray(int[] val,int off){
	int o=off+start;
	for(int i=0;i<val.length;i++){
	    buf[o]  =(byte)((val[i]    )&0xFF);
	    buf[o+1]=(byte)((val[i]>>8)&0xFF);
	    o+=2;
	}
	return off+SIZEOF_USHORT*val.length;
    }   

    public final int WriteUSHORTArray(int[] val){
	offset=WriteUSHORTArray(val,offset);
	return offset;
    }   



    public static final char[] ReadUnicodeArray(byte[] buffer,int off,int len){
	int o=off;
	char[] val=new char[len];
	for(int i=0;i<len;i++){
	    val[i]=(char)( (0xFF &(buffer[o  ])) |
			   (0xFF &(buffer[o+1]))<<8 );
	    o+=2;
	}
	return	val;
    }

    public final char[] ReadUnicodeArray(int off,int len){
	int o=off+start;
	char[] val=new char[len];
	for(int i=0;i<len;i++){
	    val[i]=(char)( (0xFF &(buf[o  ])) |
			   (0xFF &(buf[o+1]))<<8 );
	    o+=2;
	}
	return val;
    }

    public final char[] ReadUnicodeArray(int len){
	char[] v=ReadUnicodeArray(offset,len);
	offset+=SIZEOF_UNICODE*len;
	return v;
    }


    public static final int WriteUnicodeArray(byte[] buffer,char[] val,int off){
	int o=off;
	for(int i=0;i<val.length;i++){
	    buffer[o]  =(byte)( val[i]     &0xFF );
	    buffer[o+1]=(byte)((val[i]>>8) &0xFF );
	    o+=2;
	}
	return o;
    }

    public static final int WriteUnicodeArray(byte[] buffer,char[] val,int start,int len,int off){
	int o=off;
	int end=start+len;
	for(int i=start;i<end;i++){
	    buffer[o]  =(byte)( val[i]     &0xFF );
	    buffer[o+1]=(byte)((val[i]>>8) &0xFF );
	    o+=2;
	}
	return o;
    }

    public final int WriteUnicodeArray(char[] val,int off){
	int o=off+start;
	for(int i=0;i<val.length;i++){
	    buf[o]  =(byte)( val[i]     &0xFF );
	    buf[o+1]=(byte)((val[i]>>8) &0xFF );
	    o+=2;
	}
	return off+SIZEOF_UNICODE*val.length;
    }   

    public final int WriteUnicodeArray(char[] val){
	offset=WriteUnicodeArray(val,offset);
	return offset;
    }   


    public static final short[] ReadSHORTArray(byte[] buffer,int off,int len){
	int o=off;
	short[] val=new short[len];
	for(int i=0;i<len;i++){
	    val[i]=(short)( (0xFF &((short)buffer[o  ])) |
			    ((short)buffer[o+1]) << 8 );
	    o+=2;
	}
	return	val;
    }

    public final short[] ReadSHORTArray(int off,int len){
	int o=off+start;
	short[] val=new short[len];
	for(int i=0;i<len;i++){
	    val[i]=(short)( (0xFF &((short)buf[o  ])) |
			    ((short)buf[o+1]) << 8 );
	    o+=2;
	}
	return val;
    }

    public final short[] ReadSHORTArray(int len){
	short[] v=ReadSHORTArray(offset,len);
	offset+=SIZEOF_SHORT*len;
	return v;
    }

    public static final int WriteSHORTArray(byte[] buffer,short[] val,int off){
	int o=off;
	for(int i=0;i<val.length;i++){
	    short v=val[i];
	    buffer[o]  =(byte)( v     &0xFF );
	    buffer[o+1]=(byte)((v>>8) &0xFF );
	    o+=2;
	}
	return o;
    }

    public static final int WriteSHORTArray(byte[] buffer,short[] val,int start,int len,int off){
	int o=off;
	int end=start+len;
	for(int i=start;i<end;i++){
	    short v=val[i];
	    buffer[o]  =(byte)( v     &0xFF );
	    buffer[o+1]=(byte)((v>>8) &0xFF );
	    o+=2;
	}
	return o;
    }

    public final int WriteSHORTArray(short[] val,int off){
	int o=off+start;
	for(int i=0;i<val.length;i++){
	    short v=val[i];
	    buf[o]  =(byte)( v     &0xFF );
	    buf[o+1]=(byte)((v>>8) &0xFF );
	    o+=2;
	}
	return off+SIZEOF_SHORT*val.length;
    }   

    public final int WriteSHORTArray(short[] val){
	offset=WriteSHORTArray(val,offset);
	return offset;
    }   


    public static final long[] ReadULONGArray(byte[] buffer,int off,int len){
	int o=off;
	long[] val=new long[len];
	for(int i=0;i<len;i++){
	    val[i]= 
	        ( ((0xFFL)&((long)buffer[o  ]))      ) |
	        ( ((0xFFL)&((long)buffer[o+1]))  << 8) |
	        ( ((0xFFL)&((long)buffer[o+2]))  << 16) |
	        ( ((0xFFL)&((long)buffer[o+3]))  << 24) ;
	    o+=4;
	}
	return	val;
    }

    public final long[] ReadULONGArray(int off,int len){
	int o=off+start;
	long[] val=new long[len];
	for(int i=0;i<len;i++){
	    val[i]= 
	        ( ((0xFFL)&((long)buf[o  ]))      ) |
	        ( ((0xFFL)&((long)buf[o+1]))  << 8) |
	        ( ((0xFFL)&((long)buf[o+2]))  << 16) |
	        ( ((0xFFL)&((long)buf[o+3]))  << 24) ;
	    o+=4;
	}
	return val;
    }

    public final long[] ReadULONGArray(int len){
	long[] v=ReadULONGArray(offset,len);
	offset+=SIZEOF_ULONG*len;
	return v;
    }


    public static final int WriteULONGArray(byte[] buffer,long[] val,int off){
	int o=off;
	for(int i=0;i<val.length;i++){
	    long v=val[i];
	    buffer[o  ]=(byte)((v    )&0x00000000FFL);
	    buffer[o+1]=(byte)((v>>8 )&0x00000000FFL);
	    buffer[o+2]=(byte)((v>>16)&0x00000000FFL);
	    buffer[o+3]=(byte)((v>>24)&0x00000000FFL);
	    o+=4;
	}
	return o;
    }

    public static final int WriteULONGArray(byte[] buffer,long[] val,int start,int len,int off){
	int o=off;
	int end=start+len;
	for(int i=start;i<end;i++){
	    long v=val[i];
	    buffer[o]  =(byte)((v    )&0x00000000FFL);
	    buffer[o+1]=(byte)((v>>8 )&0x00000000FFL);
	    buffer[o+2]=(byte)((v>>16)&0x00000000FFL);
	    buffer[o+3]=(byte)((v>>24)&0x00000000FFL);
	    o+=4;
	}
	return o;
    }

    public final int WriteULONGArray(long[] val,int off){
	int o=off+start;
	for(int i=0;i<val.length;i++){
	    long v=val[i];
	    buf[o  ]=(byte)((v    )&0x00000000FFL);
	    buf[o+1]=(byte)((v>>8 )&0x00000000FFL);
	    buf[o+2]=(byte)((v>>16)&0x00000000FFL);
	    buf[o+3]=(byte)((v>>24)&0x00000000FFL);
	    o+=4;
	}
	return off+SIZEOF_ULONG*val.length;
    }   

    public final int WriteULONGArray(long[] val){
	offset=WriteULONGArray(val,offset);
	return offset;
    }


    public static final int[] ReadLONGArray(byte[] buffer,int off,int len){
	int o=off;
	int[] val=new int[len];
	for(int i=0;i<len;i++){
	    val[i]= (
	        (  0x00000000FF&(int)buffer[o]   )        )|
	        (  0x00000000FF&(int)buffer[o+1]) << 8   |
	        (  0x00000000FF&(int)buffer[o+2]) << 16  |
	        (  buffer[o+3]                  ) << 24  ;
	    o+=4;
	}
	return	val;
    }

    public final int[] ReadLONGArray(int off,int len){
	int o=off+start;
	int[] val=new int[len];
	for(int i=0;i<len;i++){
	    val[i]= 
	        (  (0x00000000FF&(int)buf[o  ])      )|
	        (  (0x00000000FF&(int)buf[o+1])  << 8)|
	        ( (0x00000000FF&(int)buf[o+2])  << 16)|
	        ( buf[o+3]                  << 24) ;
	    o+=4;
	}
	return val;
    }

    public final int[] ReadLONGArray(int len){
	int[] v=ReadLONGArray(offset,len);
	offset+=SIZEOF_LONG*len;
	return v;
    }


    public static final int WriteLONGArray(byte[] buffer,int[] val,int off){
	int o=off;
	for(int i=0;i<val.length;i++){
	    int v=val[i];
	    buffer[o  ]=(byte)(v    );
	    buffer[o+1]=(byte)(v>>8 );
	    buffer[o+2]=(byte)(v>>16);
	    buffer[o+3]=(byte)(v>>24);
	    o+=4;
	}
	return o;
    }

    public static final int WriteLONGArray(byte[] buffer,int[] val,int start,int len,int off){
	int o=off;
	int end=start+len;
	for(int i=start;i<end;i++){
	    int v=val[i];
	    buffer[o]  =(byte)(v    );
	    buffer[o+1]=(byte)(v>>8 );
	    buffer[o+2]=(byte)(v>>16);
	    buffer[o+3]=(byte)(v>>24);
	    o+=4;
	}
	return o;
    }

    public final int WriteLONGArray(int[] val,int off){
	int o=off+start;
	for(int i=0;i<val.length;i++){
	    int v=val[i];
	    buf[o  ]=(byte)(v    );
	    buf[o+1]=(byte)(v>>8 );
	    buf[o+2]=(byte)(v>>16);
	    buf[o+3]=(byte)(v>>24);
	    o+=4;
	}
	return off+SIZEOF_LONG*val.length;
    }   

    public final int WriteLONGArray(int[] val){
	offset=WriteLONGArray(val,offset);
	return offset;
    }


    public static final long[] ReadLong64Array(byte[] buffer,int off,int len){
	int o=off;
	long[] val=new long[len];
	for(int i=0;i<len;i++){
	    int low = ( (  0x00000000FF&(int)buffer[o ]  )      ) |
	              ( (  0x00000000FF&(int)buffer[o+1])  << 8) |
	              ( (  0x00000000FF&(int)buffer[o+2])  << 16) |
	              ( (  0x00000000FF&(int)buffer[o+3])  << 24) ;

	    int high =( (  0x00000000FF&(int)buffer[o+4])  )|
	              ( (  0x00000000FF&(int)buffer[o+5])  << 8) |
	              ( (  0x00000000FF&(int)buffer[o+6])  << 16) |
	              ( (  0x00000000FF&(int)buffer[o+7])  << 24);

	    val[i]=
		( 0x00000000FFFFFFFFL & (long)low ) |
		( ((long)high)                << 32);

	    o+=8;
	}
	return	val;
    }

    public final long[] ReadLong64Array(int off,int len){
	return ReadLong64Array(buf,off+start,len);
    }

    public final long[] ReadLong64Array(int len){
	long[] v=ReadLong64Array(buf,start+offset,len);
	offset+=SIZEOF_LONG64*len;
	return v;
    }

    public static final int WriteLong64Array(byte[] buffer,long[] val,int off){
	int o=off;
	for(int i=0;i<val.length;i++){
	    long v=val[i];
	    buffer[o  ]=(byte)(v    );
	    buffer[o+1]=(byte)(v>>8 );
	    buffer[o+2]=(byte)(v>>16);
	    buffer[o+3]=(byte)(v>>24);
	    buffer[o+4]=(byte)(v>>32);
	    buffer[o+5]=(byte)(v>>40);
	    buffer[o+6]=(byte)(v>>48);
	    buffer[o+7]=(byte)(v>>56);
	    o+=8;
	}
	return o;
    }

    public static final int WriteLong64Array(byte[] buffer,long[] val,int start,int len,int off){
	int o=off;
	int end=start+len;
	for(int i=start;i<end;i++){
	    long v=val[i];
	    buffer[o  ]=(byte)(v    );
	    buffer[o+1]=(byte)(v>>8 );
	    buffer[o+2]=(byte)(v>>16);
	    buffer[o+3]=(byte)(v>>24);
	    buffer[o+4]=(byte)(v>>32);
	    buffer[o+5]=(byte)(v>>40);
	    buffer[o+6]=(byte)(v>>48);
	    buffer[o+7]=(byte)(v>>56);
	    o+=8;
	}
	return o;
    }

    public final int WriteLong64Array(long[] val,int off){
	WriteLong64Array(buf,val,off+start);
	return off+SIZEOF_LONG64*val.length;
    }  

    public final int WriteLong64Array(long[] val){
	offset=WriteLong64Array(val,offset);
	return offset;
    }


    public static final float[] ReadFloatArray(byte[] buffer,int off,int len){
	int o=off;
	float[] val=new float[len];
	for(int i=0;i<len;i++){
	    int v=( (  0x00000000FF&(int)buffer[o]   )      ) |
		  ( (  0x00000000FF&(int)buffer[o+1])  << 8) |
		  ( (  0x00000000FF&(int)buffer[o+2])  << 16) |
		  ( (  buffer[o+3]                  )  << 24) ;
	    val[i]=Float.intBitsToFloat(v);
	    o+=4;
	}
	return	val;
    }

    public final float[] ReadFloatArray(int off,int len){
	int o=off+start;
	float[] val=new float[len];
	for(int i=0;i<len;i++){
	    int v=( (  0x00000000FF&(int)buf[o]   )      ) |
		  ( (  0x00000000FF&(int)buf[o+1])  << 8) |
		  ( (  0x00000000FF&(int)buf[o+2])  << 16) |
		  ( (  buf[o+3]                  )  << 24) ;
	    val[i]=Float.intBitsToFloat(v);
	    o+=4;
	}
	return val;
    }

    public final float[] ReadFloatArray(int len){
	float[] v=ReadFloatArray(offset,len);
	offset+=SIZEOF_FLOAT*len;
	return v;
    }


    public static final int WriteFloatArray(byte[] buffer,float[] val,int off){
	int o=off;
	for(int i=0;i<val.length;i++){
	    int v =Float.floatToIntBits(val[i]);
	    buffer[o  ]=(byte)(v    );
	    buffer[o+1]=(byte)(v>>8 );
	    buffer[o+2]=(byte)(v>>16);
	    buffer[o+3]=(byte)(v>>24);
	    o+=4;
	}
	return o;
    }

    public static final int WriteFloatArray(byte[] buffer,float[] val,int start,int len,int off){
	int o=off;
	int end=start+len;
	for(int i=start;i<end;i++){
	    int v =Float.floatToIntBits(val[i]);
	    buffer[o  ]=(byte)(v    );
	    buffer[o+1]=(byte)(v>>8 );
	    buffer[o+2]=(byte)(v>>16);
	    buffer[o+3]=(byte)(v>>24);
	    o+=4;
	}
	return o;
    }

    public final int WriteFloatArray(float[] val,int off){
	int o=off+start;
	for(int i=0;i<val.length;i++){
	    int v=Float.floatToIntBits(val[i]);
	    buf[o  ]=(byte)(v    );
	    buf[o+1]=(byte)(v>>8 );
	    buf[o+2]=(byte)(v>>16);
	    buf[o+3]=(byte)(v>>24);
	    o+=4;
	}
	return off+SIZEOF_FLOAT*val.length;
    }   

    public final int WriteFloatArray(float[] val){
	offset=WriteFloatArray(val,offset);
	return offset;
    }


    public static final double[] ReadDoubleArray(byte[] buffer,int off,int len){
	int o=off;
	double[] val=new double[len];
	for(int i=0;i<len;i++){
	    int low = ( (  0x00000000FF&(int)buffer[o]   )      ) |
	              ( (  0x00000000FF&(int)buffer[o+1])  << 8) |
	              ( (  0x00000000FF&(int)buffer[o+2])  << 16) |
	              ( (  0x00000000FF&(int)buffer[o+3])  << 24) ;

	    int high =( (  	0x00000000FF&(int)buffer[o+4])  )|
	              ( (  	0x00000000FF&(int)buffer[o+5])  << 8) |
	              ( (  	0x00000000FF&(int)buffer[o+6])  << 16) |
	              ( (  	0x00000000FF&(int)buffer[o+7])  << 24);

	    long v=
		( 0x00000000FFFFFFFFL & (long)low ) |
		( ((long)high)                << 32);

	    val[i]=Double.longBitsToDouble(v);
	    o+=8;
	}
	return	val;
    }

    public final double[] ReadDoubleArray(int off,int len){
	return ReadDoubleArray(buf,off+start,len);
    }

    public final double[] ReadDoubleArray(int len){
	double[] v=ReadDoubleArray(buf,start+offset,len);
	offset+=SIZEOF_DOUBLE*len;
	return v;
    }

    public static final int WriteDoubleArray(byte[] buffer,double[] val,int off){
	int o=off;
	for(int i=0;i<val.length;i++){
	    long v =Double.doubleToLongBits(val[i]);
	    buffer[o  ]=(byte)((v    )&0x00000000FFL);
	    buffer[o+1]=(byte)((v>>8 )&0x00000000FFL);
	    buffer[o+2]=(byte)((v>>16)&0x00000000FFL);
	    buffer[o+3]=(byte)((v>>24)&0x00000000FFL);
	    buffer[o+4]=(byte)((v>>32)&0x00000000FFL);
	    buffer[o+5]=(byte)((v>>40)&0x00000000FFL);
	    buffer[o+6]=(byte)((v>>48)&0x00000000FFL);
	    buffer[o+7]=(byte)((v>>56)&0x00000000FFL);
	    o+=8;
	}
	return o;
    }

    public static final int WriteDoubleArray(byte[] buffer,double[] val,int start,int len,int off){
	int o=off;
	int end=start+len;
	for(int i=start;i<end;i++){
	    long v =Double.doubleToLongBits(val[i]);
	    buffer[o  ]=(byte)((v    )&0x00000000FFL);
	    buffer[o+1]=(byte)((v>>8 )&0x00000000FFL);
	    buffer[o+2]=(byte)((v>>16)&0x00000000FFL);
	    buffer[o+3]=(byte)((v>>24)&0x00000000FFL);
	    buffer[o+4]=(byte)((v>>32)&0x00000000FFL);
	    buffer[o+5]=(byte)((v>>40)&0x00000000FFL);
	    buffer[o+6]=(byte)((v>>48)&0x00000000FFL);
	    buffer[o+7]=(byte)((v>>56)&0x00000000FFL);
	    o+=8;
	}
	return o;
    }

    public final int WriteDoubleArray(double[] val,int off){
	WriteDoubleArray(buf,val,off+start);
	return off+SIZEOF_DOUBLE*val.length;
    }  

    public final int WriteDoubleArray(double[] val){
	offset=WriteDoubleArray(val,offset);
	return offset;
    }


    /* Each value takes at most five bytes: 7 bits per byte, high bit marks a continuation */
    public static final long[] ReadULONGLengthEncodedArray(byte[] buffer,int off,int len){
	int o=off;
	long[] val=new long[len];
	for(int i=0;i<len;i++){
	    val[i]=0x007FL&(long)buffer[o];
	    if((buffer[o]&0x80)!=0){
		o++;
		val[i]+=( (0x007FL&(long)buffer[o ]) << 7);
		if((buffer[o]&0x80)!=0){
		    o++;
		    val[i]+=( (0x007FL&(long)buffer[o ]) << 14);
		    if((buffer[o]&0x80)!=0){
			o++;
			val[i]+=( (0x007FL&(long)buffer[o ]) << 21);
			if((buffer[o]&0x80)!=0){
			    o++;
			    val[i]+=( (0x007FL&(long)buffer[o ]) << 28);
			}
		    }
		}
	    }
	    o++;
	}
	return	val;
    }

    public final long[] ReadULONGLengthEncodedArray(int off,int len){
	return ReadULONGLengthEncodedArray(buf,start+off,len);
    }

    public final long[] ReadULONGLengthEncodedArray(int len){
	int o=offset+start;
	long[] val=new long[len];
	byte[] buffer=buf;
	for(int i=0;i<len;i++){
	    val[i]=0x007FL&(long)buffer[o];
	    if((buffer[o]&0x80)!=0){
		o++;
		val[i]+=( (0x007FL&(long)buffer[o ]) << 7);
		if((buffer[o]&0x80)!=0){
		    o++;
		    val[i]+=( (0x007FL&(long)buffer[o ]) << 14);
		    if((buffer[o]&0x80)!=0){
			o++;
			val[i]+=( (0x007FL&(long)buffer[o ]) << 21);
			if((buffer[o]&0x80)!=0){
			    o++;
			    val[i]+=( (0x007FL&(long)buffer[o ]) << 28);
			}
		    }
		}
	    }
	    o++;
	}
	offset=o-start;
	return	val;
    }


    public static final int WriteULONGArrayLengthEncoded(byte[] buffer,long[] val,int off){
	return WriteULONGArrayLengthEncoded(buffer,val,0,val.length,off);
    }

    public static final int WriteULONGArrayLengthEncoded(byte[] buffer,long[] val,int start,int len,int off){
	int end_off=start+len;
	int o=off;
	for(int i=start;i<end_off;i++){
	    long v=val[i]&0x00000000FFFFFFFFL; /* Avoid sign propagation */
	    buffer[o]=(byte)(v&0x7FL);
	    for(v>>=7;v!=0L;v>>=7){
		buffer[o]|=0x80;
		o++;
		buffer[o]=(byte)(v&0x7FL);
	    }
	    o++;
	}
	return o;
    }

    public final int WriteULONGArrayLengthEncoded(long[] val,int off){
	return WriteULONGArrayLengthEncoded(buf,val,0,val.length,start+off)-start;
    }

    public final int WriteULONGArrayLengthEncoded(long[] val){
	offset=WriteULONGArrayLengthEncoded(buf,val,0,val.length,offset+start)-start;
	return offset;
    }

    public static final int SkipLengthEncodedULONGArray(byte[] buffer,int off,int len){
	int o=off;
	for(int i=0;i<len;i++){
	    while((buffer[o]&0x80)!=0)
		o++;
	    o++;
	}
	return o;
    }

    public final void SkipLengthEncodedULONGArray(int len){
	offset=SkipLengthEncodedULONGArray(buf,offset+start,len)-start;
    }

    public static final int GetLengthEncodedULONGArrayLength(long[] val,int start,int len){
	int o=0;
	int end_off=start+len;
	for(int i=start;i<end_off;i++){
	    long v=val[i]&0x00000000FFFFFFFFL; /* Avoid sign propagation */
	    for(v>>=7;v!=0L;v>>=7){
		o++;
	    }
	    o++;
	}
	return o;
    }


    /* First byte: continuation bit, sign bit, 6 value bits; then up to four bytes of 7 bits */
    public static final int[] ReadLONGLengthEncodedArray(byte[] buffer,int off,int len){
	int o=off;
	int[] val=new int[len];
	for(int i=0;i<len;i++){
	    boolean sign_set=((buffer[o]&0x40)!=0);
	    val[i]=0x003F&(int)buffer[o];
	    if((buffer[o]&0x80)!=0){
		o++;
		val[i]+=( (0x007F&(int)buffer[o ]) << 6);
		if((buffer[o]&0x80)!=0){
		    o++;
		    val[i]+=( (0x007F&(int)buffer[o ]) << 13);
		    if((buffer[o]&0x80)!=0){
			o++;
			val[i]+=( (0x007F&(int)buffer[o ]) << 20);
			if((buffer[o]&0x80)!=0){
			    o++;
			    val[i]+=( (0x007F&(int)buffer[o ]) << 27);
			}
		    }
		}
	    }
	    if(sign_set)
		val[i]=-val[i]; /* Treat as signed magnitude */
	    o++;
	}
	return	val;
    }

    public final int[] ReadLONGLengthEncodedArray(int off,int len){
	return ReadLONGLengthEncodedArray(buf,start+off,len);
    }

    public final int[] ReadLONGLengthEncodedArray(int len){
	int o=offset+start;
	int[] val=new int[len];
	byte[] buffer=buf;
	for(int i=0;i<len;i++){
	    boolean sign_set=((buffer[o]&0x40)!=0);
	    val[i]=0x003F&(int)buffer[o];
	    if((buffer[o]&0x80)!=0){
		o++;
		val[i]+=( (0x007F&(int)buffer[o ]) << 6);
		if((buffer[o]&0x80)!=0){
		    o++;
		    val[i]+=( (0x007F&(int)buffer[o ]) << 13);
		    if((buffer[o]&0x80)!=0){
			o++;
			val[i]+=( (0x007F&(int)buffer[o ]) << 20);
			if((buffer[o]&0x80)!=0){
			    o++;
			    val[i]+=( (0x007F&(int)buffer[o ]) << 27);
			}
		    }
		}
	    }
	    if(sign_set)
		val[i]=-val[i]; /* Treat as signed magnitude */
	    o++;
	}

	offset=o-start;
	return	val;
    }


    public static final int WriteLONGArrayLengthEncoded(byte[] buffer,int[] val,int off){
	return WriteLONGArrayLengthEncoded(buffer,val,0,val.length,off);
    }

    public static final int WriteLONGArrayLengthEncoded(byte[] buffer,int[] val,int start,int len,int off){
	int end_off=start+len;
	int o=off;
	for(int i=start;i<end_off;i++){
	    int v=val[i];
	    boolean sign_set=false;
	    if(v<0){
		sign_set=true;
		v=-v; /* Treat as signed magnitude */
		buffer[o]=(byte)( (v&0x3F)|0x40 );
	    } else {
		buffer[o]=(byte)(v&0x3F);
	    }
	    for(v>>=6,v&=0x03FFFFFF;v!=0;v>>=7){
		buffer[o]|=0x80;
		o++;
		buffer[o]=(byte)(v&0x7F);
	    }
	    o++;
	}
	return o;
    }

    public final int WriteLONGArrayLengthEncoded(int[] val,int off){
	return WriteLONGArrayLengthEncoded(buf,val,0,val.length,start+off)-start;
    }

    public final int WriteLONGArrayLengthEncoded(int[] val){
	offset=WriteLONGArrayLengthEncoded(buf,val,0,val.length,offset+start)-start;
	return offset;
    }

    public static final int SkipLengthEncodedLONGArray(byte[] buffer,int off,int len){
	int o=off;
	for(int i=0;i<len;i++){
	    while((buffer[o]&0x80)!=0)
		o++;
	    o++;
	}
	return o;
    }

    public final void SkipLengthEncodedLONGArray(int len){
	offset=SkipLengthEncodedLONGArray(buf,offset+start,len)-start;
    }
    public static final int GetLengthEncodedLONGArrayLength(int[] val,int start,int len){
	int o=0;
	int end_off=start+len;
	for(int i=start;i<end_off;i++){
	    int v=val[i];
	    if(v<0) /* Treat as signed magnitude */
		v=-v;
	    for(v>>=6,v&=0x03FFFFFF;v!=0;v>>=7){
		o++;
	    }
	    o++;
	}
	return o;
    }

    public static final long[] ReadLong64LengthEncodedArray(byte[] buffer,int off,int len){
	int o=off;
	long[] val=new long[len];
	for(int i=0;i<len;i++){
	    boolean sign_set=((buffer[o]&0x40)!=0);
	    int shft=0;
	    val[i]=(0x003FL&(long)buffer[o ])>>shft;
	    while((buffer[o]&0x80)!=0){
		shft+=6;
		o++;
		val[i]+=( (0x007FL&(long)buffer[o ]) << shft);
		shft+=1;
	    }
	    if(sign_set)
		val[i]=-val[i]; /* Treat as signed magnitude */
	    o++;
	}
	return	val;
    }

    public final long[] ReadLong64LengthEncodedArray(int off,int len){
	return ReadLong64LengthEncodedArray(buf,start+off,len);
    }

    public final long[] ReadLong64LengthEncodedArray(int len){
	int o=offset+start;
	long[] val=new long[len];
	byte[] buffer=buf;
	for(int i=0;i<len;i++){
	    boolean sign_set=((buffer[o]&0x40)!=0);
	    int shft=0;
	    val[i]=(0x003FL&(long)buffer[o ])>>shft;
	    while((buffer[o]&0x80)!=0){
		shft+=6;
		o++;
		val[i]+=( (long)(0x007F&(int)buffer[o ]) << shft);
		shft+=1;
	    }
	    if(sign_set)
		val[i]=-val[i]; /* Treat as signed magnitude */
	    o++;
	}
	offset=o-start;
	return	val;
    }

    public static final int WriteLong64ArrayLengthEncoded(byte[] buffer,long[] val,int off){
	return WriteLong64ArrayLengthEncoded(buffer,val,0,val.length,off);
    }

    public static final int WriteLong64ArrayLengthEncoded(byte[] buffer,long[] val,int start,int len,int off){
	int end_off=start+len;
	int o=off;
	for(int i=start;i<end_off;i++){
	    long v=val[i];
	    boolean sign_set=false;
	    if(v<0L){
		sign_set=true;
		v=-v; /* Treat as signed magnitude */
		buffer[o]=(byte)((v&0x3FL) | 0x40L);
	    } else {
		buffer[o]=(byte)(v&0x3FL);
	    }
	    for(v>>=6;v!=0L;v>>=7){
		buffer[o]|=(byte)0x80L;
		o++;
		buffer[o]=(byte)(v&0x7FL);
	    }
	    o++;
	}
	return o;
    }

    public final int WriteLong64ArrayLengthEncoded(long[] val,int off){
	return WriteLong64ArrayLengthEncoded(buf,val,0,val.length,start+off)-start;
    }

    public final int WriteLong64ArrayLengthEncoded(long[] val){
	offset=WriteLong64ArrayLengthEncoded(buf,val,0,val.length,offset+start)-start;
	return offset;
    }

    public static final int SkipLengthEncodedLong64Array(byte[] buffer,int off,int len){
	int o=off;
	for(int i=0;i<len;i++){
	    while((buffer[o]&0x80)!=0)
		o++;
	    o++;
	}
	return o;
    }

    public final void SkipLengthEncodedLong64Array(int len){
	offset=SkipLengthEncodedLong64Array(buf,offset+start,len)-start;
    }

    public static final int GetLengthEncodedLong64ArrayLength(long[] val,int start,int len){
	int o=0;
	int end_off=start+len;
	for(int i=start;i<end_off;i++){
	    long v=val[i];
	    if(v<0L)
		v=-v;
	    for(v>>=6;v!=0L;v>>=7){
		o++;
	    }
	    o++;
	}
	return o;
    }

    public static final LongValueSet ReadLongValueSet(byte[] buffer,int off){
	int o=off;
	int len=0x07F&(int)buffer[o ];
	int shft=7;
	while((buffer[o]&0x80)!=0){
	    o++;
	    len+=(0x007F&(int)buffer[o ])<<shft;
	    shft+=7;
	}
	o++;

	int i;
	long[] val=new long[len];
	long prev_val=0L;
	for(i=0;i<len;i++){
	    boolean sign_set=((buffer[o]&0x40)!=0);
	    shft=6;
	    val[i]=(0x003FL&(long)buffer[o ]);
	    while((buffer[o]&0x80)!=0){
		o++;
		val[i]+=( (0x007FL&(long)buffer[o ]) << shft);
		shft+=7;
	    }
	    o++;

	    if(sign_set){
		val[i]=-val[i]; /* Treat as signed magnitude */
	    }

	    val[i]=prev_val+val[i];
	    prev_val=val[i];
	}
	return	new LongValueSet(val);
    }

    public final LongValueSet ReadLongValueSet(int off){
	return ReadLongValueSet(buf,start+off)
	    ;
    }

    public final LongValueSet ReadLongValueSet(){
	int o=offset+start;
	byte[] buffer=buf;
	int len=0x07F&(int)buffer[o ];
	int shft=7;
	while((buffer[o]&0x80)!=0){
	    o++;
	    len+=(0x007F&(int)buffer[o ])<<shft;
	    shft+=7;
	}
	o++;

	int i;
	long[] val=new long[len];
	long prev_val=0L;
	for(i=0;i<len;i++){
	    boolean sign_set=((buffer[o]&0x40)!=0);
	    shft=6;
	    val[i]=(0x003FL&(long)buffer[o ]);
	    while((buffer[o]&0x80)!=0){
		o++;
		val[i]+=( (0x007FL&(long)buffer[o ]) << shft);
		shft+=7;
	    }
	    o++;

	    if(sign_set){
		val[i]=-val[i]; /* Treat as signed magnitude */
	    }

	    val[i]=prev_val+val[i];
	    prev_val=val[i];
	}
	offset=o-start;
	return new LongValueSet(val);
    }


    public static final int WriteLongValueSet(byte[] buffer,LongValueSet valset,int off){
	int o=off;
	long []val=valset.AccessValues();
	int len=valset.Length();
	{
	    long v=len;
	    buffer[o]=(byte)(0x07FL&v);
	    for(v>>=7;v!=0L;v>>=7){
		buffer[o]|=(byte)0x80;
		o++;
		buffer[o]=(byte)(0x07FL&v);
	    }
	    o++;
	}

	long prev_val=0L;
	for(int i=0;i<len;i++){
	    long v=(val[i]-prev_val);
	    prev_val=val[i];
	    boolean sign_set=false;
	    if(v<0L){
		sign_set=true;
		v=-v; /* Treat as signed magnitude */
		buffer[o]=(byte)((v&0x3FL) | 0x40L);
	    } else {
		buffer[o]=(byte)(v&0x3FL);
	    }
	    for(v>>=6;v!=0L;v>>=7){
		buffer[o]|=(byte)0x80L;
		o++;
		buffer[o]=(byte)(v&0x7FL);
	    }
	    o++;
	}
	return o;
    }

    public final int WriteLongValueSet(LongValueSet val,int off){
	return WriteLongValueSet(buf,val,start+off)-start;
    }

    public final int WriteLongValueSet(LongValueSet val){
	offset=WriteLongValueSet(buf,val,start+offset)-start;
	return offset;
    }

    public static final int SkipLongValueSet(byte[] buffer,int off){
	int o=off;
	int len=0x07F&(int)buffer[o ];
	int shft=7;
	while((buffer[o]&0x80)!=0){
	    o++;
	    len+=(0x007F&(int)buffer[o ])<<shft;
	    shft+=7;
	}
	o++;
	for(int i=0;i<len;i++){
	    while((buffer[o]&0x80)!=0)
		o++;
	    o++;
	}
	return o;
    }

    public final void SkipLongValueSet(){
	offset=SkipLongValueSet(buf,offset+start)-start;
    }

    public static final int GetLongValueSetLength(LongValueSet valset){
	int o=0;
	long []val=valset.AccessValues();
	int len=valset.Length();
	{
	    long v=len;
	    for(v>>=7;v!=0L;v>>=7){
		o++;
	    }
	    o++;
	}

	long prev_val=0L;
	for(int i=0;i<len;i++){
	    long v=(val[i]-prev_val);
	    prev_val=val[i];
	    boolean sign_set=false;
	    if(v<0L){
		sign_set=true;
		v=-v; /* Treat as signed magnitude */
	    }
	    for(v>>=6;v!=0L;v>>=7){
		o++;
	    }
	    o++;
	}
	return o;
    }

    public static final IntValueSet ReadIntValueSet(byte[] buffer,int off){
	int o=off;
	int len=0x07F&(int)buffer[o ];
	int shft=7;
	while((buffer[o]&0x80)!=0){
	    o++;
	    len+=(0x007F&(int)buffer[o ])<<shft;
	    shft+=7;
	}
	o++;

	int i;
	int[] val=new int[len];
	int prev_val=0;
	for(i=0;i<len;i++){
	    boolean sign_set=((buffer[o]&0x40)!=0);
	    shft=6;
	    val[i]=(0x003F &(int)buffer[o ]);
	    while((buffer[o]&0x80)!=0){
		o++;
		val[i]+=( (0x007F&(int)buffer[o ]) << shft);
		shft+=7;
	    }
	    o++;

	    if(sign_set){
		val[i]=-val[i]; /* Treat as signed magnitude */
	    }

	    val[i]=prev_val+val[i];
	    prev_val=val[i];
	}
	return	new IntValueSet(val);
    }

    public final IntValueSet ReadIntValueSet(int off){
	return ReadIntValueSet(buf,start+off)
	    ;
    }

    public final IntValueSet ReadIntValueSet(){
	int o=offset+start;
	byte[] buffer=buf;
	int len=0x07F&(int)buffer[o];
	int shft=7;
	while((buffer[o]&0x80)!=0){
	    o++;
	    len+=(0x007F &(int)buffer[o ])<<shft;
	    shft+=7;
	}
	o++;

	int i;
	int[] val=new int[len];
	int prev_val=0;
	for(i=0;i<len;i++){
	    boolean sign_set=((buffer[o]&0x40)!=0);
	    shft=6;
	    val[i]=(0x003F&(int)buffer[o ]);
	    while((buffer[o]&0x80)!=0){
		o++;
		val[i]+=((0x007F&(int)buffer[o ]) << shft);
		shft+=7;
	    }
	    o++;

	    if(sign_set){
		val[i]=-val[i]; /* Treat as signed magnitude */
	    }

	    val[i]=prev_val+val[i];
	    prev_val=val[i];
	}
	offset=o-start;
	return new IntValueSet(val);
    }


    public static final int WriteIntValueSet(byte[] buffer,IntValueSet valset,int off){
	int o=off;
	int []val=valset.AccessValues();
	int len=valset.Length();
	{
	    int v=len;
	    buffer[o]=(byte)(0x07F&v);
	    for(v>>=7;v!=0;v>>=7){
		buffer[o]|=(byte)0x80;
		o++;
		buffer[o]=(byte)(0x07F&v);
	    }
	    o++;
	}

	int prev_val=0;
	for(int i=0;i<len;i++){
	    int v=(val[i]-prev_val);
	    prev_val=val[i];
	    boolean sign_set=false;
	    if(v<0){
		sign_set=true;
		v=-v; /* Treat as signed magnitude */
		buffer[o]=(byte)((v&0x3F) | 0x40);
	    } else {
		buffer[o]=(byte)(v&0x3F);
	    }
	    for(v>>=6;v!=0;v>>=7){
		buffer[o]|=(byte)0x80;
		o++;
		buffer[o]=(byte)(v&0x7F);
	    }
	    o++;
	}
	return o;
    }

    public final int WriteIntValueSet(IntValueSet val,int off){
	return WriteIntValueSet(buf,val,start+off)-start;
    }

    public final int WriteIntValueSet(IntValueSet val){
	offset=WriteIntValueSet(buf,val,start+offset)-start;
	return offset;
    }

    public static final int SkipIntValueSet(byte[] buffer,int off){
	int o=off;
	int len=0x07F&(int)buffer[o ];
	int shft=7;
	while((buffer[o]&0x80)!=0){
	    o++;
	    len+=(0x007F&(int)buffer[o ])<<shft;
	    shft+=7;
	}
	o++;
	for(int i=0;i<len;i++){
	    while((buffer[o]&0x80)!=0)
		o++;
	    o++;
	}
	return o;
    }

    public final void SkipIntValueSet(){
	offset=SkipIntValueSet(buf,offset+start)-start;
    }

    public static final int GetIntValueSetLength(IntValueSet valset){
	int o=0;
	int []val=valset.AccessValues();
	int len=valset.Length();
	{
	    int v=len;
	    for(v>>=7;v!=0;v>>=7){
		o++;
	    }
	    o++;
	}

	int prev_val=0;
	for(int i=0;i<len;i++){
	    int v=(val[i]-prev_val);
	    prev_val=val[i];
	    boolean sign_set=false;
	    if(v<0){
		sign_set=true;
		v=-v; /* Treat as signed magnitude */
	    }
	    for(v>>=6;v!=0;v>>=7){
		o++;
	    }
	    o++;
	}
	return o;
    }

    public static final StringValueSet ReadStringValueSet(byte[] buffer,int off){
	int o=off;
	int len=0x07F&(int)buffer[o ];
	int shft=7;
	while((buffer[o]&0x80)!=0){
	    o++;
	    len+=(0x007F&(int)buffer[o ])<<shft;
	    shft+=7;
	}
	o++;

	int i;
	String[] val=new String[len];
	for(i=0;i<len;i++){
	    val[i]=ReadCompUnicode(buffer,o);
	    o+=GetCompUnicodeLength(val[i]);
	}
	return	new StringValueSet(val,0,len);
    }

    public final StringValueSet ReadStringValueSet(int off){
	return ReadStringValueSet(buf,start+off)
	    ;
    }

    public final StringValueSet ReadStringValueSet(){
	int o=offset+start;
	byte[] buffer=buf;
	int len=0x07F&(int)buffer[o ];
	int shft=7;
	while((buffer[o]&0x80)!=0){
	    o++;
	    len+=(0x007F&(int)buffer[o ])<<shft;
	    shft+=7;
	}
	o++;

	int i;
	String[] val=new String[len];
	for(i=0;i<len;i++){
	    val[i]=ReadCompUnicode(buffer,o);
	    o+=GetCompUnicodeLength(val[i]);
	}
	offset=o-start;
	return	new StringValueSet(val,0,len);
    }


    public static final int WriteStringValueSet(byte[] buffer,StringValueSet valset,int off){
	int o=off;
	String []val=valset.AccessValues();
	int len=valset.Length();
	{
	    int v=len;
	    buffer[o]=(byte)(0x07F&v);
	    for(v>>=7;v!=0;v>>=7){
		buffer[o]|=(byte)0x80;
		o++;
		buffer[o]=(byte)(0x07F&v);
	    }
	    o++;
	}

	for(int i=0;i<len;i++){
	    o=WriteCompUnicode(buffer,val[i],o);
	}
	return o;
    }

    public final int WriteStringValueSet(StringValueSet val,int off){
	return WriteStringValueSet(buf,val,start+off)-start;
    }

    public final int WriteStringValueSet(StringValueSet val){
	offset=WriteStringValueSet(buf,val,start+offset)-start;
	return offset;
    }

    public static final int SkipStringValueSet(byte[] buffer,int off){
	int o=off;
	int len=0x07F&(int)buffer[o ];
	int shft=7;
	while((buffer[o]&0x80)!=0){
	    o++;
	    len+=(0x007F&(int)buffer[o ])<<shft;
	    shft+=7;
	}
	o++;

	for(int i=0;i<len;i++){
	    o=SkipCompUnicode(buffer,o);
	}
	return o;
    }

    public final void SkipStringValueSet(){
	offset=SkipStringValueSet(buf,offset+start)-start;
    }

    public static final int GetStringValueSetLength(StringValueSet valset){
	int o=0;
	String []val=valset.AccessValues();
	int len=valset.Length();
	{
	    int v=len;
	    for(v>>=7;v!=0;v>>=7){
		o++;
	    }
	    o++;
	}

	for(int i=0;i<len;i++){
	    o+=GetCompUnicodeLength(val[i]);
	}
	return o;
    }

    public static final byte[] GetUTF8(String s){
	int len=GetUTF8Length(s);
	byte[] buf=new byte[len];
	WriteUTF8(buf,s,0);
	return buf;
    }

    public static final int WriteUTF8(byte[] buf,String s,int off){
	if(s==null)s="";
	int len=s.length();
	int i;
	for(i=0;i<len;i++){
	    int c=(int)s.charAt(i);
	    if(c>='\u0001' && c<='\u007F'){
		buf[off]   =(byte)c;
		off+=1;
	    } else if(c>'\u07FF'){
		buf[off  ] =(byte)(0xE0|((c>>12)&0xF));
		buf[off+1] =(byte)(0x80|(( c>> 6)&0x3F));
		buf[off+2] =(byte)(0x80|( c      &0x3F));
		off+=3;
            } else {
		buf[off  ] =(byte)(0xC0|((c>> 6)&0x1F));
		buf[off+1] =(byte)(0x80|( c	  &0x3F));
		off+=2;
	    }
	}

	buf[off]=(byte)0;
	off+=1;
	return off;
    }

    public final int WriteUTF8(String s){
	offset=WriteUTF8(buf,s,start+offset)-start;
	return offset;
    }

    public static final int GetUTF8Length(String s){
	if(s==null)s="";
	int len=s.length();
	int i;
	int utf8len=0;
	for(i=0;i<len;i++){
	    int c=(int)s.charAt(i);
	    if(c>='\u0001' && c<='\u007F'){
		utf8len+=1;
	    } else if(c>'\u07FF'){
		utf8len+=3;
            } else {
		utf8len+=2;
	    }
	}

	utf8len+=1;
	return utf8len;
    }

    public static final String ReadUTF8(byte[] buf,int off){
	int len=GetEncodedUTF8Length(buf,off);
	if(len==-1)
	    return null;
	char[] s=new char[len];

	int cnt=0;
	while(buf[off]!=0){
	    int bval=(int)buf[off];
	    if( (bval&0x80)==0 ){
		s[cnt]=(char)(bval&0x7F );
		off+=1;
	    } else if((bval&0xE0)==0xC0) {
		s[cnt]=(char)(((bval&0x1F)<<6) | (buf[off+1]&0x3F));
		off+=2;
	    } else {
		s[cnt]=(char)(((bval&0x0F)<<12) | ((buf[off+1]&0x3f)<<6) | (buf[off+2]&0x3F));
		off+=3;
	    }
	    cnt++;
	}

	return new String(s);
    }

    public final String ReadUTF8(){
	int off=offset+start;
	int len=GetEncodedUTF8Length(buf,off);
	if(len==-1)
	    return null;
	char[] s=new char[len];
	int cnt=0;
	while(buf[off]!=0){
	    int bval=(int)buf[off];
	    if( (bval&0x80)==0 ){
		s[cnt]=(char)(bval&0x7F );
		off+=1;
	    } else if((bval&0xE0)==0xC0) {
		s[cnt]=(char)(((bval&0x1F)<<6) | (buf[off+1]&0x3F));
		off+=2;
	    } else {
		s[cnt]=(char)(((bval&0x0F)<<12) | ((buf[off+1]&0x3f)<<6) | (buf[off+2]&0x3F));
		off+=3;
	    }
	    cnt++;
	}
	off+=1;

	offset=off-start;
	return new String(s);
    }

    public final void SkipUTF8(){
	offset+=SkipUTF8(buf,offset+start);
    }

    /* Returns the number of bytes taken including the terminator, or -1 for invalid data */
    public static final int SkipUTF8(byte[] buf,int off){
	int start=off;
	int cnt=0;
	while(buf[off]!=0){
	    if( (buf[off]&0x80)==0 ){
		off+=1;
	    } else if((buf[off]&0xE0)==0xC0){
		if( (buf[off+1]&0xC0)!=0x80 ){
		    return -1;
		}
		off+=2;
	    } else {
		if( (buf[off]&0xF0)!=0xE0 ){
		    return -1;
		}
		if( ( (buf[off+1]&0xC0)!=0x80  ) || ( (buf[off+2]&0xC0)!=0x80 ) ){
		    return -1;
		}
		off+=3;
	    }
	    cnt++;
	}
	off+=1;

	return off-start;
    }

    public static final int GetEncodedUTF8Length(byte[] buf,int off){
	int cnt=0;
	while(buf[off]!=0){
	    if( (buf[off]&0x80)==0 ){
		off+=1;
	    } else if((buf[off]&0xE0)==0xC0){
		if( (buf[off+1]&0xC0)!=0x80 ){
		    return -1;
		}
		off+=2;
	    } else {
		if( (buf[off]&0xF0)!=0xE0 ){
		    return -1;
		}
		if( ( (buf[off+1]&0xC0)!=0x80  ) || ( (buf[off+2]&0xC0)!=0x80 ) ){
		    return -1;
		}
		off+=3;
	    }
	    cnt++;
	}

	return cnt;
    }

    public static String BytesToString(byte[] buffer,int start,int len){
	char[] msg=new char[2*len];
	for(int i=0;i<len;i++){
	    byte b=buffer[start+i];
	    msg[2*i  ]=hexdigits[(b>>4)&0xF];
	    msg[2*i+1]=hexdigits[ b    &0xF];
	}
	return new String(msg);
    }

    public static String BytesToString(byte[] buffer){
	return BytesToString(buffer,0,buffer.length);
    }

    public static void printBytes(byte[] buf,int begin,int len){
	System.out.print(IntelByteBuffer.BytesToString(buf,begin,len));
    }

    public static void printBytes(byte[] buf){
	System.out.print(IntelByteBuffer.BytesToString(buf));
    }	
}
