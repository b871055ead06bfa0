/* Stand-in for the FMOD audio libraries (libfmodex, libfmodevent), which are not here. The Java
   layer only loads them; they hold nothing. */
