// Stand-in for the Speex voice helper's download listener (shipped shrunk as com.gauss.speex.encode.i).
package com.gauss.speex.encode;

public interface i {
}
