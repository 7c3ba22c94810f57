#!/usr/bin/env python3
# Stand-in for the TV's export of its channel list: the TV is a device and is not rebuilt here.
# It writes a channel list file in the layout that DatabaseCipher.decryptInto reads, so the
# editor and its tests have input files.
#
# usage: python3 stubs/tv_export.py OUT [--old] NAME...
#   one DVB-S channel per NAME, major channel 1..n in the order given, DiSEqC AA, AB, BA, BB
#   in turn; "PSDB" layout by default, the older keystream layout with --old.
import os
import sqlite3
import struct
import sys
import tempfile


def crc32(data):
    """MSB-first CRC, polynomial 0x04C11DB7, start 0xFFFFFFFF, no final inversion."""
    crc = 0xFFFFFFFF
    for byte in data:
        crc ^= byte << 24
        for _ in range(8):
            crc = ((crc << 1) ^ 0x04C11DB7) if crc & 0x80000000 else (crc << 1)
            crc &= 0xFFFFFFFF
    return crc


def database(names):
    """The plain SQLite data: svl with one row per name, tsl with one row per DiSEqC setting."""
    fd, path = tempfile.mkstemp(suffix=".db")
    os.close(fd)
    try:
        con = sqlite3.connect(path)
        con.execute("CREATE TABLE svl (ntype INTEGER, physical_ch INTEGER, major_channel INTEGER,"
                    " profile1index INTEGER, profile2index INTEGER, profile3index INTEGER,"
                    " profile4index INTEGER, sname TEXT, user_customized INTEGER)")
        con.execute("CREATE TABLE tsl (ntype INTEGER, physical_ch INTEGER)")
        for setting in range(1, 5):
            con.execute("INSERT INTO tsl (ntype, physical_ch) VALUES (?, ?)",
                        (1, (setting << 12) | setting))
        for number, name in enumerate(names, 1):
            setting = (number - 1) % 4 + 1
            con.execute("INSERT INTO svl VALUES (?, ?, ?, 0, 0, 0, 0, ?, 0)",
                        (1, (setting << 12) | setting, number, name))
        con.commit()
        con.close()
        with open(path, "rb") as f:
            return f.read()
    finally:
        os.remove(path)


def old_layout(data):
    """Each byte XORed with the keystream: starts at 0x0388, fed by the encrypted byte,
    reset every 256 bytes."""
    out = bytearray()
    key = 0x0388
    for position, byte in enumerate(data, 1):
        encrypted = (byte ^ (key >> 8)) & 0xFF
        out.append(encrypted)
        key = 0x0388 if position % 256 == 0 else (encrypted + key + 0x96A3) & 0xFFFF
    return bytes(out)


def psdb_layout(data):
    """30-byte header starting "PSDB", info length in bytes 28-29, the info, the data length
    and the data; bytes 4-7 hold the size as the editor writes it."""
    info = b"channel list"
    header = bytearray(30)
    header[0:4] = b"PSDB"
    header[28:30] = struct.pack(">H", len(info))
    body = bytes(header) + info + struct.pack(">I", len(data)) + data
    return body[:4] + struct.pack(">I", len(body) - 4) + body[8:]


def main(argv):
    old = "--old" in argv
    args = [a for a in argv if a != "--old"]
    if len(args) < 2:
        sys.exit("usage: tv_export.py OUT [--old] NAME...")
    out, names = args[0], args[1:]
    data = database(names)
    body = old_layout(data) if old else psdb_layout(data)
    with open(out, "wb") as f:
        f.write(body + struct.pack(">I", crc32(body)))


if __name__ == "__main__":
    main(sys.argv[1:])
