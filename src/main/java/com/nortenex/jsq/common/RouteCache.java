/*
 * Answers whether an IPv4 address falls inside any range loaded from a text file of "start,end"
 * lines. Ranges are sorted by start and searched by binary search. A read-write lock lets lookups
 * run together while a reload swaps the list. A reload is skipped when the SHA-256 of the accepted
 * lines equals the hash of the list already loaded.
 */
package com.nortenex.jsq.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RouteCache {
    /**
     * An inclusive range of addresses held as unsigned 32-bit values in longs; ordering compares
     * start only.
     */
    private static class IPRange implements Comparable<IPRange> {
        long start;
        long end;

        IPRange(long start, long end) {
            this.start = start;
            this.end = end;
        }

        boolean contains(long ip) {
            return ip >= start && ip <= end;
        }

        @Override
        public int compareTo(IPRange other) {
            return Long.compare(this.start, other.start);
        }
    }

    private final List<IPRange> routes = new ArrayList<>();
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private String currentHash = "";


    public void loadRoutesFromFile(String filePath) throws IOException {
        List<IPRange> newRoutes = new ArrayList<>();
        StringBuilder contentBuilder = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                
                String[] parts = line.split(",");
                // Blank lines and lines without exactly one comma are skipped. A malformed address
                // on an accepted line throws out of the method and leaves the old routes in place.
                if (parts.length != 2) continue;

                long start = ipToLong(parts[0]);
                long end = ipToLong(parts[1]);
                newRoutes.add(new IPRange(start, end));
                // The hash input is the trimmed accepted lines joined with no separator, so
                // reordering the lines changes the hash even when the set of ranges is the same.
                contentBuilder.append(line);
            }
        }

        String newHash;
        try {
            newHash = calculateHash(contentBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, the method returns and the current routes stay.
            return;
        }

        lock.readLock().lock();
        try {
            if (newHash.equals(currentHash)) {
                return;
            }
        } finally {
            lock.readLock().unlock();
        }

        // Sorting happens outside the write lock, so lookups are blocked only while the list is
        // swapped.
        Collections.sort(newRoutes);

        lock.writeLock().lock();
        try {
            routes.clear();
            routes.addAll(newRoutes);
            currentHash = newHash;
        } finally {
            lock.writeLock().unlock();
        }
    }

    public boolean isIpInRange(String ipStr) {
        long ip = ipToLong(ipStr);
        lock.readLock().lock();
        try {
            return binarySearch(ip);
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean isIpInRange(long ip) {
        lock.readLock().lock();
        try {
            return binarySearch(ip);
        } finally {
            lock.readLock().unlock();
        }
    }

    private String calculateHash(String data) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hashBytes = digest.digest(data.getBytes());
        
        StringBuilder hexString = new StringBuilder();
        for (byte b : hashBytes) {
            String hex = String.format("%02x", b);
            hexString.append(hex);
        }
        return hexString.toString();
    }

    private boolean binarySearch(long ip) {
        int low = 0;
        int high = routes.size() - 1;

        while (low <= high) {
            int mid = (low + high) / 2;
            IPRange range = routes.get(mid);

            if (range.contains(ip)) {
                return true;
            } else if (ip < range.start) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return false;
    }

    private long ipToLong(String ipStr) {
        String[] parts = ipStr.split("\\.");
        long result = 0;
        for (int i = 0; i < 4; i++) {
            result <<= 8;
            result += Integer.parseInt(parts[i]);
        }
        return result;
    }

    private String longToIp(long ip) {
        return String.format("%d.%d.%d.%d",
                (ip >> 24) & 0xFF,
                (ip >> 16) & 0xFF,
                (ip >> 8) & 0xFF,
                ip & 0xFF);
    }
}
