/*
 * Carries a single int type code passed in at construction.
 */
package com.syrerio.tic;

class UnknownDataTypeValue
{
	int tic_type;

	UnknownDataTypeValue( int t )
	{
		tic_type = t;
	}
}
